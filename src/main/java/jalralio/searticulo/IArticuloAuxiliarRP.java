package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;

/** Recibe el artículo que DArticulo acaba de agregar. */
public interface IArticuloAuxiliarRP
{
    public void setArticuloAuxiliarRP(ArticuloAuxiliar aa, int movHis);

    public void setPaginaSeleccionada(int pag);
}
