/*
 * Expands each lot into one three-line label per unit of its current stock and prints them through
 * the shared label routine at the configured label size.
 */
package jalralio.seetiquetas;

import java.util.ArrayList;
import java.util.List;
import javax.print.PrintService;

import jalralio.searticulo.etiquetas.ImprimirEtiquetas;
import jalralio.seimpresoras.PImpresoras;
import jalralio.smodulos.jpa.Lote;

/** Imprime las etiquetas de lotes en una impresora Brother, una por unidad de cada lote. */
public class ImprimirEtiquetasLote
{
    public static final int ERROR = ImprimirEtiquetas.ERROR;

    public static int imprimir(PrintService ps, List<Lote> lotes)
    {
        List<String[]> etiquetas = new ArrayList<String[]>();
        for (Lote l : lotes)
        {
            // intValue truncates the stock: 2.7 units print 2 labels, and zero or negative stock
            // prints none.
            for (int n = 0; n < l.getExisActual().intValue(); n++)
                etiquetas.add(new String[] {"Lote: " + l.getNumLote(), l.getArticulo().getClave(),
                        l.getArticulo().getDescripcion()});
        }
        // Returns ImprimirEtiquetas codes, including EMPTY when no lot has stock; startup must
        // load formatoEtiqueta first.
        return ImprimirEtiquetas.imprimirEtiquetas(ps, etiquetas, PImpresoras.formatoEtiqueta);
    }
}
