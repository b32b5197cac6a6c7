package jalralio.smodulos;

import java.math.BigDecimal;
import java.math.RoundingMode;

import jalralio.smodulos.jpa.Articulo;

/** Artículo de una línea con su precio redondeado a los decimales de venta. */
public class ArticuloAuxiliar
{
    private Articulo articulo;
    private int decimales;

    /** La cantidad de la línea no se usa en las etiquetas: cada lista lleva la suya. */
    public ArticuloAuxiliar(Articulo articulo, int cantidad, int decimales)
    {
        this.articulo = articulo;
        this.decimales = decimales;
    }

    public Articulo getArticulo()
    {
        return articulo;
    }

    public BigDecimal getPrecio1()
    {
        return articulo.getPrecio1().setScale(decimales, RoundingMode.HALF_UP);
    }

    /** Precio seleccionado de la línea; aquí el artículo solo tiene precio1. */
    public BigDecimal getPrecioSel()
    {
        return getPrecio1();
    }
}
