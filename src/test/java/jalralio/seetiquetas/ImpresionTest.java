/*
 * Printing tests. Each job the label printer receives is saved as a file in the test's folder:
 * .raw for ZPL and .png for page-per-label printing. The tests read these files and the dialog
 * messages back once each print's background task has ended.
 */
package jalralio.seetiquetas;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jalralio.seimpresoras.Impresora;
import jalralio.seimpresoras.PImpresoras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Imprimir del panel y del diálogo de lotes, leyendo lo que recibió la impresora simulada. */
public class ImpresionTest extends Prueba
{
    private static final String BORRAR = "Deseas borrar la lista de artículos que imprimiste?";

    private String[] trabajos(String sufijo)
    {
        // Names are sorted so that the index given to zpl picks a stable job.
        String[] nombres = carpeta.list((d, n) -> n.endsWith(sufijo));
        Arrays.sort(nombres);
        return nombres;
    }

    private String zpl(int trabajo) throws Exception
    {
        // Read as UTF-8, the encoding the Zebra printing code uses for its bytes, so accented text
        // such as Jabón matches.
        return new String(Files.readAllBytes(new File(carpeta, trabajos(".raw")[trabajo]).toPath()), StandardCharsets.UTF_8);
    }

    private void dosArticulos()
    {
        articulo("A1", null, "Jabón", "12.5", "4");
        articulo("A2", null, "Cloro", "20", "1");
        teclear("2*A1");
        // A1 gets 2 labels and A2 gets 3, five in total.
        teclear("3*A2");
    }

    /** La impresora simulada falla: su carpeta queda dentro de un archivo. */
    private void impresoraSinCarpeta() throws Exception
    {
        File archivo = new File(carpeta, "archivo");
        archivo.createNewFile();
        // The folder path lies under a regular file, so the printer cannot write there and
        // printing fails.
        System.setProperty("impresora.carpeta", new File(archivo, "x").getPath());
    }

    /** Imprime y espera a que termine la tarea en segundo plano. */
    private void imprimir()
    {
        panel.imprimir();
        // The glass pane stays visible until the worker's done, so this waits for the print task
        // to finish.
        Dialogos.esperar(() -> !ventana.getGlassPane().isVisible());
    }

    @Test
    public void zebraImprimeCadaArticuloConSuCantidadYPrecio() throws Exception
    {
        dosArticulos();
        // NO to the clear-list question keeps the list for the second print.
        Dialogos.responder(JOptionPane.NO_OPTION);
        imprimir();
        assertEquals(BORRAR, Dialogos.mensajes.get(0));
        String zpl = zpl(0);
        // The quantity becomes the ^PQ copy count: 2 copies for A1 and 3 for A2.
        assertTrue(zpl.contains("^FDJabón^FS") && zpl.contains("^FDA1^FS") && zpl.contains("^PQ2^XZ"));
        assertTrue(zpl.contains("^FDCloro^FS") && zpl.contains("^FDA2^FS") && zpl.contains("^PQ3^XZ"));
        assertTrue(zpl.contains("$12.50") && zpl.contains("Mi Empresa"));

        Dialogos.buscar(panel, JCheckBox.class).setSelected(false);
        Dialogos.responder(JOptionPane.YES_OPTION);
        List<Boolean> enEdt = new CopyOnWriteArrayList<Boolean>();
        // Records the thread of each list change, to show that the list is cleared on the event
        // thread after YES.
        panel.addPropertyChangeListener(PEtiqueta.PROP_LISTAARTICULOS, ev -> enEdt.add(SwingUtilities.isEventDispatchThread()));
        imprimir();
        assertFalse(zpl(1).contains("$"));
        assertTrue(panel.getListaArticulos().isEmpty());
        assertTrue(!enEdt.isEmpty() && !enEdt.contains(false));// la lista se borra en el hilo de eventos
    }

    @Test
    public void brotherImprimeUnaPaginaPorEtiqueta()
    {
        PImpresoras.tipoEtiqueta = 0;
        dosArticulos();
        Dialogos.responder(JOptionPane.NO_OPTION);
        imprimir();
        assertEquals(BORRAR, Dialogos.mensajes.get(0));
        // One page per label: 2 for A1 plus 3 for A2.
        assertEquals(5, trabajos(".png").length);
    }

    @Test
    public void mensajesDeListaVaciaSinImpresoraCeroEtiquetasYError() throws Exception
    {
        imprimir();
        dosArticulos();
        // An unknown printer name gives the second message; the reloaded configuration then
        // restores the printer for the zero-label case.
        PImpresoras.iEtiquetas = new Impresora("Otra", true);
        imprimir();
        Principal.cargarConfiguracion(Principal.CONFIGURACION);
        tabla.setValueAt(0, 0, 4);
        tabla.setValueAt(0, 1, 4);
        imprimir();
        impresoraSinCarpeta();
        teclear("A1");
        imprimir();
        // Exactly four messages, so the clear-list question is not asked when nothing was printed
        // or the print failed.
        assertEquals(Arrays.asList("Debes agregar mínimo un artículo para imprimir etiquetas",
                "Debes configurar una impresora de etiquetas", "La cantidad total de etiquetas a imprimir es 0 ",
                "Error al imprimir"), Dialogos.mensajes);
    }

    /** Abre las etiquetas de lotes, pulsa "Seleccionar Todos", cambia Sel de una fila, imprime y cierra. */
    private void imprimirLotes(int fila, boolean sel)
    {
        // Two answers: the consumer drives the lots dialog, then YES closes it when asked.
        Dialogos.responder((Consumer<JDialog>) d -> {
            Dialogos.clic(d, "Seleccionar Todos");
            Dialogos.buscar(d, JTable.class).setValueAt(sel, fila, 0);
            Dialogos.clic(d, "Imprimir(Ctrl+P)");
        }, JOptionPane.YES_OPTION);
        // Menu item 5 is "Etiquetas de Lotes".
        ventana.getJMenuBar().getMenu(0).getItem(5).doClick();
    }

    @Test
    public void lotesImprimeSoloLosMarcadosEnZebraYBrother() throws Exception
    {
        articulo("A1", null, "Jabón", "12.5", "4");
        articulo("A2", null, "Cloro", "20", "1");
        lote("L1", "A1", "2");
        // Stock 3.5 prints as 3 copies, its integer part.
        lote("L2", "A2", "3.5");
        imprimirLotes(1, true);// "Seleccionar Todos" quita todas; se marca L2
        String zpl = zpl(0);
        assertTrue(zpl.contains("^FDL2^FS") && zpl.contains("^PQ3^XZ") && zpl.contains("Cloro"));
        assertFalse(zpl.contains("L1"));

        PImpresoras.tipoEtiqueta = 0;
        imprimirLotes(0, false);// "Seleccionar Todos" marca todas; se quita L1
        // Only L2 is printed, as three pages.
        assertEquals(3, trabajos(".png").length);
        assertEquals("¿Desea cerrar el diálogo de imprimir?", Dialogos.mensajes.get(1));

        impresoraSinCarpeta();
        imprimirLotes(0, true);
        // The broken folder makes the lot print fail with this message.
        assertEquals("No se pudieron imprimir las etiquetas para este lote", Dialogos.mensajes.get(2));
    }
}
