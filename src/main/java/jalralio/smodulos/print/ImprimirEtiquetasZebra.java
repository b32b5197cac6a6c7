package jalralio.smodulos.print;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import javax.persistence.EntityManagerFactory;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;

import jalralio.smodulos.ArticuloEtiqueta;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Lote;

/** Imprime etiquetas en una impresora Zebra mandando ZPL, un trabajo por llamada. */
public class ImprimirEtiquetasZebra
{
    public static final int OK = 0;
    public static final int ERROR = 1;
    /** No hay etiquetas que imprimir. */
    public static final int EMPTY = 2;
    /** ZPL de la etiqueta de un lote: {0} empresa, {1} descripción, {2} clave, {3} lote, {4} copias. */
    private static final String FORMATO_LOTE = "^XA^CI28^FO20,15^A0N,22,22^FD{0}^FS^FO20,45^A0N,24,24^FD{1}^FS"
            + "^FO20,75^A0N,24,24^FDClave: {2}^FS^FO20,105^BY2^BCN,60,Y,N,N^FD{3}^FS^PQ{4}^XZ\n";
    private EmpresaController empresaController = new EmpresaController();

    public void setEntityManagerFactory(EntityManagerFactory emf)
    {
        empresaController.setEntityManagerFactory(emf);
    }

    /** Cada artículo sale en tantas copias como su cantidad; el precio solo si se pide. */
    public int imprimir(PrintService ps, List<ArticuloEtiqueta> lista, Empresa empresa, boolean precio, String formato)
    {
        StringBuilder zpl = new StringBuilder();
        for (ArticuloEtiqueta ae : lista)
        {
            Articulo a = ae.getArticuloAux().getArticulo();
            if (ae.getCantidad() > 0)
                zpl.append(MessageFormat.format(formato, empresa.getNombre(), a.getDescripcion(), a.getClave(),
                        precio ? "$" + ae.getArticuloAux().getPrecioSel() : "", String.valueOf(ae.getCantidad())));
        }
        return enviar(ps, zpl);
    }

    /** Una etiqueta por unidad de cada lote (la parte entera de su existencia). */
    public int imprimirCompraLotes(PrintService ps, List<Lote> lotes)
    {
        Empresa e = (Empresa) empresaController.find(1);
        StringBuilder zpl = new StringBuilder();
        for (Lote l : lotes)
        {
            int copias = l.getExisActual().intValue();
            if (copias > 0)
                zpl.append(MessageFormat.format(FORMATO_LOTE, e.getNombre(), l.getArticulo().getDescripcion(),
                        l.getArticulo().getClave(), l.getNumLote(), String.valueOf(copias)));
        }
        return enviar(ps, zpl);
    }

    private int enviar(PrintService ps, StringBuilder zpl)
    {
        if (zpl.length() == 0)
            return EMPTY;
        try
        {
            ps.createPrintJob().print(new SimpleDoc(zpl.toString().getBytes(StandardCharsets.UTF_8),
                    DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
            return OK;
        }
        catch (PrintException ex)
        {
            ex.printStackTrace();
            return ERROR;
        }
    }
}
