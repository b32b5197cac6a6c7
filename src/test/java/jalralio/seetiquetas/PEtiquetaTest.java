/*
 * Tests of the label panel's startup menu and of how the Clave field, the Cant. column, Existencia
 * and Remover change the list. They check both the table and the quantities held in the panel's
 * list.
 */
package jalralio.seetiquetas;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Arranque, Clave + Enter, columna Cant., Existencia y Remover. */
public class PEtiquetaTest extends Prueba
{
    @Test
    public void inicioMuestraElPanelYSusAcciones()
    {
        JMenu menu = ventana.getJMenuBar().getMenu(0);
        // This order fixes the item indexes other tests rely on, such as 5 for the lots dialog.
        String[] textos = {"Buscar", "Imprimir", "Excel", "Existencia", "Remover", "Etiquetas de Lotes"};
        for (int i = 0; i < textos.length; i++)
            assertEquals(textos[i], menu.getItem(i).getText());
        assertEquals(KeyStroke.getKeyStroke("F2"), menu.getItem(0).getAccelerator());
        assertEquals("Cant.", tabla.getColumnName(4));
    }

    @Test
    public void claveAgregaYSumaEtiquetas()
    {
        articulo("A1", null, "Jabón", "12.5", "4");
        articulo("A2", "7501", "Cloro", "20", "1");
        teclear("A1");
        // A key that is already listed adds to its quantity, so 1 then 3 gives A1 a quantity of 4;
        // 7501 then finds A2 by its barcode.
        teclear("3*A1");
        teclear("7501");
        assertEquals(2, tabla.getRowCount());
        assertEquals("A1", tabla.getValueAt(0, 0));
        assertEquals(4, tabla.getValueAt(0, 4));
        assertEquals("A2", tabla.getValueAt(1, 0));
        assertEquals(1, tabla.getValueAt(1, 4));
    }

    @Test
    public void cantidadIncorrectaONegativaSeRechaza()
    {
        articulo("A1", null, "Jabón", "12.5", "4");
        teclear("x*A1");
        // The message is recorded by the polling thread, so the test waits for it.
        Dialogos.esperarMensaje("Cantidad incorrecta");
        assertTrue(panel.getListaArticulos().isEmpty());
        teclear("2*A1");
        teclear("-2*A1");
        Dialogos.esperarMensaje("La cantidad de etiquetas no puede ser negativa.");
        // The negative entry is rejected, and A1 keeps its 2 instead of dropping to 0.
        assertEquals(2, cantidad(0));
    }

    @Test
    public void columnaCantEditaLaCantidad()
    {
        articulo("A1", null, "Jabón", "12.5", "4");
        teclear("A1");
        tabla.setValueAt(7, 0, 4);
        assertEquals(7, cantidad(0));
    }

    @Test
    public void existenciaDaLaCantidad()
    {
        articulo("A1", null, "Jabón", "12.5", "3.7");
        articulo("A2", null, "Cloro", "20", "0");
        teclear("A1");
        teclear("5*A2");
        panel.existencia();
        // The quantity becomes the integer part of the stock: 3.7 gives 3, and A2's stock of 0
        // replaces its 5.
        assertEquals(3, cantidad(0));
        assertEquals(0, cantidad(1));
        assertEquals(0, tabla.getValueAt(1, 4));
    }

    @Test
    public void removerQuitaElRenglonOTodosConfirmando()
    {
        articulo("A1", null, "Jabón", "12.5", "4");
        articulo("A2", null, "Cloro", "20", "1");
        articulo("A3", null, "Vela", "8", "2");
        teclear("A1");
        teclear("A2");
        teclear("A3");
        tabla.setRowSelectionInterval(1, 1);
        panel.remover();
        assertEquals(2, tabla.getRowCount());
        assertEquals("A3", tabla.getValueAt(1, 0));

        tabla.clearSelection();
        // With no row selected, remover asks first: NO keeps both rows, and YES on the second call
        // clears the list.
        Dialogos.responder(JOptionPane.NO_OPTION, JOptionPane.YES_OPTION);
        panel.remover();
        assertEquals(2, tabla.getRowCount());
        panel.remover();
        assertEquals(0, tabla.getRowCount());
    }
}
