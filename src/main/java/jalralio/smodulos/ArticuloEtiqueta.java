/*
 * Holds one article line of the labels list with its label count, a free text and an extra value
 * of any type. cantidad is a bound property, so a bound table refreshes when it changes. Equality
 * and hash follow the wrapped Articulo, which compares by id, so a list can tell when the same
 * article is added twice.
 */
package jalralio.smodulos;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** Artículo de la lista de etiquetas con su cantidad de etiquetas. */
public class ArticuloEtiqueta
{
    public static final String PROP_CANTIDAD = "cantidad";
    /**
     * Listeners register here; only changes to cantidad are announced.
     */
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private ArticuloAuxiliar articuloAux;
    private int cantidad;
    private String texto;
    private Object dato;

    public ArticuloEtiqueta(ArticuloAuxiliar articuloAux, int cantidad, String texto, Object dato)
    {
        this.articuloAux = articuloAux;
        this.cantidad = cantidad;
        this.texto = texto;
        this.dato = dato;
    }

    public ArticuloAuxiliar getArticuloAux()
    {
        return articuloAux;
    }

    public int getCantidad()
    {
        return cantidad;
    }

    /** Avisa el cambio para que la tabla ligada muestre la nueva cantidad. */
    public void setCantidad(int cantidad)
    {
        int oldCantidad = this.cantidad;
        this.cantidad = cantidad;
        // No event fires when the new value equals the old one.
        propertyChangeSupport.firePropertyChange(PROP_CANTIDAD, oldCantidad, cantidad);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /** Dos líneas son iguales si son del mismo artículo. */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof ArticuloEtiqueta && articuloAux.getArticulo().equals(((ArticuloEtiqueta) o).articuloAux.getArticulo());
    }

    @Override
    public int hashCode()
    {
        // Matches equals: the same article id gives the same hash.
        return articuloAux.getArticulo().hashCode();
    }
}
