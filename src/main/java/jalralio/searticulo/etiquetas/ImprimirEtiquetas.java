/*
 * Turns label data into string arrays, one array per physical label, and prints them as pages of
 * one Printable job on a given print service. imprimir repeats each article by its label count,
 * building company, description, key and optional price lines. imprimirEtiquetas, which lot labels
 * also use, sizes the media from the "width x height" format and spreads each array's lines evenly
 * over the page height. Print failures come back as result codes, not exceptions.
 */
package jalralio.searticulo.etiquetas;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;

import jalralio.smodulos.ArticuloEtiqueta;
import jalralio.smodulos.jpa.Articulo;

/** Imprime etiquetas en una impresora Brother con Java 2D, una etiqueta por página. */
public class ImprimirEtiquetas
{
    /**
     * Result codes, also exposed through ImprimirEtiquetasLote.
     */
    public static final int OK = 0;
    public static final int ERROR = 1;
    /** No hay etiquetas que imprimir. */
    public static final int EMPTY = 2;

    /** Cada artículo sale en tantas etiquetas como su cantidad; el precio solo si se pide. reservado no se usa. */
    public static int imprimir(PrintService ps, List<ArticuloEtiqueta> lista, String empresa, boolean precio,
            boolean reservado, String formato)
    {
        List<String[]> etiquetas = new ArrayList<String[]>();
        for (ArticuloEtiqueta ae : lista)
        {
            Articulo a = ae.getArticuloAux().getArticulo();
            // A count of 0 or less adds nothing for that article; a count of 3 adds three
            // identical arrays.
            for (int n = 0; n < ae.getCantidad(); n++)
                etiquetas.add(new String[] {empresa, a.getDescripcion(), a.getClave(),
                        precio ? "$" + ae.getArticuloAux().getPrecioSel() : ""});
        }
        return imprimirEtiquetas(ps, etiquetas, formato);
    }

    /** Imprime una página por etiqueta con sus líneas; formato es la medida "ancho x alto" en mm. */
    public static int imprimirEtiquetas(PrintService ps, final List<String[]> etiquetas, String formato)
    {
        if (etiquetas.isEmpty())
            return EMPTY;
        // formato must hold an x with a number on each side; for example "62 x 29" splits into "62
        // " and " 29", which are trimmed before parsing.
        String[] medida = formato.split("x");
        Printable p = (g, pf, pagina) ->
        {
            // The print system may call for the same page more than once and stops at
            // NO_SUCH_PAGE, so the page count equals the list size.
            if (pagina >= etiquetas.size())
                return Printable.NO_SUCH_PAGE;
            Graphics2D g2 = (Graphics2D) g;
            String[] lineas = etiquetas.get(pagina);
            // Each line gets an equal share of the printable height; a 100-point area with four
            // lines gives 25 points per line and a 20-point font.
            float alto = (float) pf.getImageableHeight() / lineas.length;
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.setColor(Color.BLACK);
            g2.setFont(new Font("SansSerif", Font.BOLD, Math.round(alto * 0.8f)));
            for (int i = 0; i < lineas.length; i++)
                g2.drawString(lineas[i], 2, alto * (i + 0.8f));
            return Printable.PAGE_EXISTS;
        };
        try
        {
            // The printable area starts at 0,0 and has the label's size in millimetres.
            ps.createPrintJob().print(new SimpleDoc(p, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null),
                    new HashPrintRequestAttributeSet(new MediaPrintableArea(0, 0, Float.parseFloat(medida[0].trim()),
                            Float.parseFloat(medida[1].trim()), MediaPrintableArea.MM)));
            return OK;
        }
        catch (PrintException ex)
        {
            ex.printStackTrace();
            return ERROR;
        }
    }
}
