/*
 * Starts the labels program. It loads the properties file into the static printer and permission
 * settings, opens the etiquetasPU persistence unit, and then builds and shows the window on the
 * Swing event thread. crearVentana wires the labels panel to the frame and the factory, puts the
 * panel's named actions and a lots item into one menu, and calls onSelected once the frame is
 * packed. Configuration must load before the window, because the printing code reads those
 * statics.
 */
package jalralio.seetiquetas;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

import jalralio.seimpresoras.Impresora;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.LazyElement;
import jalralio.smodulos.jpa.Lote;

/** Arranque: lee la configuración, abre la base y muestra la ventana con el panel de etiquetas. */
public class Principal
{
    public static final String CONFIGURACION = "etiquetas.properties";

    public static void main(String[] args) throws IOException
    {
        cargarConfiguracion(CONFIGURACION);
        // Created before any window exists, so a configuration or database failure ends startup
        // with no window shown.
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("etiquetasPU");
        SwingUtilities.invokeLater(() -> crearVentana(emf).setVisible(true));
    }

    public static void cargarConfiguracion(String archivo) throws IOException
    {
        Properties p = new Properties();
        // Read as UTF-8 because Properties.load on a plain stream assumes ISO-8859-1; this keeps
        // accented values in the file intact.
        try (Reader in = new InputStreamReader(new FileInputStream(archivo), StandardCharsets.UTF_8))
        {
            p.load(in);
        }
        // A missing key gives null: parseBoolean turns it into false, but parseInt throws, so
        // tipoEtiqueta is required.
        PImpresoras.iEtiquetas = new Impresora(p.getProperty("impresoraEtiquetas"),
                Boolean.parseBoolean(p.getProperty("abrirCajon")));
        PImpresoras.tipoEtiqueta = Integer.parseInt(p.getProperty("tipoEtiqueta"));
        PImpresoras.dialogoImpresionEtiqueta = Boolean.parseBoolean(p.getProperty("dialogoImpresionEtiqueta"));
        PImpresoras.formatoEtiquetaZebra = p.getProperty("formatoEtiquetaZebra");
        PImpresoras.formatoEtiqueta = p.getProperty("formatoEtiqueta");
        // Permissions default to empty when the key is absent.
        LazyElement.permisos = p.getProperty("permisos", "");
    }

    /** Ventana principal con el panel de etiquetas, sus acciones y las etiquetas de lotes. */
    public static JFrame crearVentana(EntityManagerFactory emf)
    {
        JFrame frame = new JFrame("Etiquetas");
        PEtiqueta panel = new PEtiqueta();
        panel.setMainFrame(frame);
        // This also runs the panel's initEntityManagerFactory, so it must happen before the
        // panel's actions are used.
        panel.setEntityManagerFactory(emf);

        JMenu menu = new JMenu("Etiquetas");
        // Actions are looked up by name in the panel's action map, so each name must match an
        // action the panel defines.
        ActionMap acciones = Application.getInstance().getContext().getActionMap(panel);
        for (String accion : new String[] {"buscar", "imprimir", "excel", "existencia", "remover"})
            menu.add(acciones.get(accion));

        // En el programa completo lo abre la compra recibida; aquí muestra todos los lotes de la base.
        DEtiquetaLotes dLotes = new DEtiquetaLotes(frame, true, emf);
        JMenuItem miLotes = new JMenuItem("Etiquetas de Lotes");
        miLotes.addActionListener(evt -> {
            // A fresh manager per click reloads the lots each time; it is closed before the dialog
            // opens, so the lots it passes on are detached.
            EntityManager em = emf.createEntityManager();
            List<Lote> lotes = em.createQuery("SELECT l FROM Lote l ORDER BY l.numLote", Lote.class).getResultList();
            em.close();
            dLotes.abrir(lotes);
        });
        menu.add(miLotes);
        JMenuBar barra = new JMenuBar();
        barra.add(menu);
        frame.setJMenuBar(barra);

        frame.add(panel);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setLocationRelativeTo(null);
        // The hook PanelElement documents as running when the panel is shown, called once here
        // after packing.
        panel.onSelected();
        return frame;
    }
}
