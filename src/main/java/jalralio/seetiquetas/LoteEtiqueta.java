package jalralio.seetiquetas;

import jalralio.smodulos.jpa.Lote;

/** Lote de la lista de DEtiquetaLotes; imprimir dice si su etiqueta se imprime. */
public class LoteEtiqueta
{
    private Lote lote;
    private boolean imprimir = true;

    public LoteEtiqueta(Lote lote)
    {
        this.lote = lote;
    }

    public Lote getLote()
    {
        return lote;
    }

    public boolean isImprimir()
    {
        return imprimir;
    }

    public void setImprimir(boolean imprimir)
    {
        this.imprimir = imprimir;
    }
}
