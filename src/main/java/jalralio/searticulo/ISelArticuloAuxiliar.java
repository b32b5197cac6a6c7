package jalralio.searticulo;

import java.util.List;

import jalralio.smodulos.ArticuloAuxiliar;

/** Recibe los artículos elegidos en DMultiSelArticulo. */
public interface ISelArticuloAuxiliar
{
    public void agregarArticulos(List<ArticuloAuxiliar> lArticulos);

    public void recuperarFocus();
}
