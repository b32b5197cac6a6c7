/*
 * Each test gets the startup configuration, a fresh in-memory database, the main window built on
 * the event thread, a new temp folder for printer output and an empty Dialogos state. Helpers
 * insert articles and lots and type into the Clave field.
 */
package jalralio.seetiquetas;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.Timeout;

import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;

/** Arma la ventana como el arranque, con la configuración del proyecto y una base en memoria. */
public abstract class Prueba
{
    /**
     * Numbers each database, so tests open prueba1, prueba2 and so on and never share data.
     */
    private static int bases;
    /** Un diálogo que nadie contesta hace fallar la prueba en vez de colgarla. */
    @Rule
    public Timeout limite = Timeout.seconds(30);
    protected EntityManagerFactory emf;
    protected JFrame ventana;
    protected PEtiqueta panel;
    protected JTable tabla;
    protected File carpeta;

    @Before
    public void iniciar() throws Exception
    {
        Principal.cargarConfiguracion(Principal.CONFIGURACION);
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and INIT runs
        // the schema script on connect.
        emf = Persistence.createEntityManagerFactory("etiquetasPU", Collections.singletonMap("javax.persistence.jdbc.url",
                "jdbc:h2:mem:prueba" + (++bases) + ";MODE=LEGACY;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:META-INF/esquema.sql'"));
        // invokeAndWait builds the window on the event thread and returns only once it exists.
        SwingUtilities.invokeAndWait(() -> ventana = Principal.crearVentana(emf));
        panel = (PEtiqueta) ventana.getContentPane().getComponent(0);
        tabla = Dialogos.buscar(panel, JTable.class);
        carpeta = Files.createTempDirectory("impresiones").toFile();
        // Points printer output at this test's folder; ImpresionTest overrides it to force
        // failures.
        System.setProperty("impresora.carpeta", carpeta.getPath());
        // Cleared after the window is built, so anything recorded during startup or left by the
        // previous test is dropped.
        Dialogos.limpiar();
    }

    @After
    public void cerrar()
    {
        ventana.dispose();
        emf.close();
    }

    protected void articulo(String clave, String codigoBarras, String descripcion, String precio, String existencia)
    {
        Articulo a = new Articulo();
        a.setClave(clave);
        a.setCodigoBarras(codigoBarras);
        a.setDescripcion(descripcion);
        a.setPrecio1(new BigDecimal(precio));
        a.setExistencia(new BigDecimal(existencia));
        ArticuloController ac = new ArticuloController();
        ac.setEntityManagerFactory(emf);
        ac.create(a);
    }

    protected void lote(String numLote, String clave, String existencia)
    {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // The article id is looked up from its key by a subquery, so the article must be created
        // first.
        em.createNativeQuery("INSERT INTO lote (num_lote, articulo, exis_actual) VALUES (?1, (SELECT id FROM articulo WHERE clave = ?2), ?3)")
                .setParameter(1, numLote).setParameter(2, clave).setParameter(3, new BigDecimal(existencia)).executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    /** Escribe en el campo Clave y da Enter. */
    protected void teclear(String texto)
    {
        JTextField tfClave = Dialogos.buscar(panel, JTextField.class);
        tfClave.setText(texto);
        // postActionEvent fires the field's action listeners as pressing Enter would.
        tfClave.postActionEvent();
    }

    protected int cantidad(int renglon)
    {
        // Reads the panel's list, not the table.
        return panel.getListaArticulos().get(renglon).getCantidad();
    }
}
