/*
 * Tests of the label panel's Excel export, its search dialog and its handling of an unknown key.
 * Each test drives the panel directly and answers its modal dialogs through queued Dialogos
 * responses, then checks the table, the written file or the recorded messages by index.
 */
package jalralio.seetiquetas;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import jalralio.selemento.LazyElement;
import jalralio.smodulos.controller.ArticuloController;

import static org.junit.Assert.assertEquals;

/** Excel, Buscar (F2) y el artículo que no existe. */
public class ArticulosTest extends Prueba
{
    /**
     * Queues the folder for the file chooser and then a choice for the file-type dialog, in the
     * order the two dialogs appear. tipo 0 picks one row per article and any other value picks one
     * row per label; the first sheet of the written etiquetas.xls is returned.
     */
    private HSSFSheet excel(int tipo) throws Exception
    {
        Dialogos.responder(carpeta, (Consumer<JDialog>) d -> {
            Dialogos.clic(d, tipo == 0 ? "Una fila por artículo (con existencia y cantidad)" : "Una fila por etiqueta");
            Dialogos.clic(d, "Aceptar");
        });
        panel.excel();
        try (FileInputStream in = new FileInputStream(new File(carpeta, "etiquetas.xls")))
        {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    private String celda(HSSFSheet hoja, int fila, int columna)
    {
        return hoja.getRow(fila).getCell(columna).getStringCellValue();
    }

    @Test
    public void excelDeAmbosTiposSinLosDeCeroEtiquetas() throws Exception
    {
        // Runs on an empty list, so the first recorded message is the one asking for an article.
        panel.excel();
        articulo("A1", null, "Jabón", "12.5", "4");
        articulo("A2", null, "Cloro", "20", "1");
        teclear("2*A1");
        teclear("A2");
        tabla.setValueAt(0, 1, 4);
        HSSFSheet hoja = excel(0);
        // Last row index 1 means the header plus A1 only, because A2 was set to zero labels; 12.5
        // is written as "12.50".
        assertEquals(1, hoja.getLastRowNum());
        assertEquals("CANTIDAD", celda(hoja, 0, 4));
        assertEquals("A1", celda(hoja, 1, 0));
        assertEquals("12.50", celda(hoja, 1, 2));
        assertEquals("2", celda(hoja, 1, 4));

        hoja = excel(1);
        // A1 with quantity 2 fills rows 1 and 2 under the header, with three columns and the price
        // prefixed by a dollar sign.
        assertEquals(2, hoja.getLastRowNum());
        assertEquals(3, hoja.getRow(0).getLastCellNum());
        assertEquals("Jabón", celda(hoja, 2, 1));
        assertEquals("$12.50", celda(hoja, 2, 2));

        // The chooser is answered but the type dialog is cancelled, which produces the fourth
        // recorded message.
        Dialogos.responder(carpeta, (Consumer<JDialog>) d -> Dialogos.clic(d, "Cancelar"));
        panel.excel();
        assertEquals("Debes agregar mínimo un artículo para imprimir etiquetas", Dialogos.mensajes.get(0));
        assertEquals("No se ha seleccionado el tipo de archivo a generar.", Dialogos.mensajes.get(3));
    }

    @Test
    public void buscarAgregaLosElegidosSinRepetir()
    {
        articulo("A1", null, "Jabón", "12.5", "4");
        articulo("A2", null, "Cloro", "20", "1");
        articulo("A3", null, "Vela", "8", "2");
        teclear("2*A1");
        Dialogos.responder((Consumer<JDialog>) d -> {
            Dialogos.buscar(d, JTable.class).setRowSelectionInterval(0, 1);
            Dialogos.clic(d, "Agregar");
        });
        // The first two search rows are selected, and A1 is already listed, so only A2 is appended
        // and A1 keeps its 2.
        panel.buscar();
        assertEquals(2, tabla.getRowCount());
        assertEquals("A2", tabla.getValueAt(1, 0));
        assertEquals(2, cantidad(0));
    }

    @Test
    public void claveDesconocidaSinPermisoOConDArticulo()
    {
        articulo("A1", null, "Jabón", "12.5", "4");
        LazyElement.permisos = "";
        teclear("N1");
        assertEquals("El artículo no existe y no tienes privilegios para agregarlo", Dialogos.mensajes.get(0));

        LazyElement.permisos = "jalralio.searticulo.PArticulos.agregar";
        // YES answers the add-article question, recorded as message 1. The form is then filled
        // four times, and each rejected save shows messages 2 to 4 before the valid N1 is stored
        // and read back from the database.
        Dialogos.responder(JOptionPane.YES_OPTION, (Consumer<JDialog>) d -> {
            // clave, código de barras, descripción, precio, existencia
            for (String[] intento : new String[][] {{"N1", "", "", "8", ""}, {"N1", "", "Vela", "x", ""},
                    {"A1", "", "Vela", "8", ""}, {"N1", "", "Vela", "8", "2"}})
            {
                int i = 0;
                for (Component c : d.getContentPane().getComponents())
                    if (c instanceof JTextField)
                        ((JTextField) c).setText(intento[i++]);
                Dialogos.clic(d, "Guardar");
            }
        });
        teclear("N1");
        assertEquals("La clave y la descripción son obligatorias.", Dialogos.mensajes.get(2));
        assertEquals("El precio o la existencia no son un número.", Dialogos.mensajes.get(3));
        assertEquals("Ya existe un artículo con la clave A1.", Dialogos.mensajes.get(4));
        ArticuloController ac = new ArticuloController();
        ac.setEntityManagerFactory(emf);
        assertEquals("Vela", ac.buscarArticulo("N1", 1).getDescripcion());
    }
}
