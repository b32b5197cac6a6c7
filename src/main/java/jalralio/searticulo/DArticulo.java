/*
 * Collects a new article's key, barcode, description, price and stock in a form and persists it
 * through the controller it is given. agregar stores the sale decimals and movHis, clears the
 * fields and shows the dialog. The Guardar button runs guardar, which validates the input, checks
 * that the key is unused, creates the entity, hides the dialog and then hands rp an
 * ArticuloAuxiliar built from the saved article. The controller is used as received, so its
 * factory must already be set.
 */
package jalralio.searticulo;

import java.awt.Frame;
import java.math.BigDecimal;
import javax.persistence.EntityManagerFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;

/** Diálogo para agregar un artículo nuevo. */
public class DArticulo extends JDialog
{
    /**
     * Shared with the caller; buscarArticulo and create both need its factory before the first
     * save.
     */
    private ArticuloController articuloController;
    private IArticuloAuxiliarRP rp;
    /**
     * Set by each agregar call and read only in guardar, so a save uses the values from the latest
     * opening.
     */
    private int decimales;
    private int movHis;
    private JTextField tfClave;
    private JTextField tfCodigoBarras;
    private JTextField tfDescripcion;
    private JTextField tfPrecio1;
    private JTextField tfExistencia;
    private JButton bGuardar;

    /** El controlador recibido ya tiene su fábrica, así que emf no se guarda. */
    public DArticulo(Frame parent, boolean modal, EntityManagerFactory emf, ArticuloController articuloController,
            IArticuloAuxiliarRP rp)
    {
        super(parent, modal);
        Dialogo.addEscapeListener(this);// escuchar pulsación de esc
        this.articuloController = articuloController;
        this.rp = rp;
        initComponents();
        setLocationRelativeTo(parent);
    }

    /** Muestra el formulario vacío; el artículo guardado se entrega a rp con estos decimales y movHis. */
    public void agregar(int decimales, int movHis)
    {
        this.decimales = decimales;
        this.movHis = movHis;
        // Closing only hides the dialog, so clearing all five fields on each opening keeps the
        // previous entry from showing again.
        for (JTextField tf : new JTextField[] {tfClave, tfCodigoBarras, tfDescripcion, tfPrecio1, tfExistencia})
            tf.setText("");
        setVisible(true);
    }

    private void guardar()
    {
        // Only the key and the description are checked as required; a blank barcode is allowed and
        // a blank stock becomes zero.
        String clave = tfClave.getText().trim();
        if (clave.isEmpty() || tfDescripcion.getText().trim().isEmpty())
        {
            mensaje("La clave y la descripción son obligatorias.");
            return;
        }
        Articulo a = new Articulo();
        try
        {
            // new BigDecimal throws on an empty string, so a blank price is reported here too.
            // Parsing comes before the duplicate check, so a bad number is reported without a
            // query.
            a.setPrecio1(new BigDecimal(tfPrecio1.getText().trim()));
            // For example, "12.50" as price with a blank stock gives precio1 12.50 and existencia
            // 0.
            a.setExistencia(tfExistencia.getText().trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(tfExistencia.getText().trim()));
        }
        catch (NumberFormatException e)
        {
            mensaje("El precio o la existencia no son un número.");
            return;
        }
        // Mask 1 tests only the exact key, so a barcode that equals the typed key does not block
        // the save.
        if (articuloController.buscarArticulo(clave, 1) != null)
        {
            mensaje("Ya existe un artículo con la clave " + clave + ".");
            return;
        }
        a.setClave(clave);
        // A blank barcode is stored as null, not as an empty string.
        a.setCodigoBarras(tfCodigoBarras.getText().trim().isEmpty() ? null : tfCodigoBarras.getText().trim());
        a.setDescripcion(tfDescripcion.getText().trim());
        // create commits in its own transaction; after that the generated id is set on a, so the
        // entity passed on compares by id.
        articuloController.create(a);
        // Hidden before rp is notified, so the receiver runs with the form already closed; the
        // line gets quantity 1 and the decimals from agregar.
        setVisible(false);
        rp.setArticuloAuxiliarRP(new ArticuloAuxiliar(a, 1, decimales), movHis);
    }

    private void mensaje(String texto)
    {
        JOptionPane.showMessageDialog(this, texto, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
    }

    private void initComponents()
    {
        JLabel[] etiquetas = {new JLabel("Clave:"), new JLabel("Código de Barras:"), new JLabel("Descripción:"),
                new JLabel("Precio:"), new JLabel("Existencia:")};
        tfClave = new JTextField(15);
        tfCodigoBarras = new JTextField(15);
        tfDescripcion = new JTextField(30);
        tfPrecio1 = new JTextField(10);
        tfExistencia = new JTextField(10);
        JTextField[] campos = {tfClave, tfCodigoBarras, tfDescripcion, tfPrecio1, tfExistencia};
        bGuardar = new JButton();

        // Hiding instead of disposing lets agregar show the same instance again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setTitle("Agregar Artículo");

        bGuardar.setText("Guardar");
        bGuardar.addActionListener(evt -> guardar());

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup hEtiquetas = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup hCampos = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
        // The label and field arrays are parallel: index i pairs a right-aligned label with its
        // left-aligned field in one baseline-aligned row.
        for (int i = 0; i < campos.length; i++)
        {
            hEtiquetas.addComponent(etiquetas[i]);
            hCampos.addComponent(campos[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            vertical.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(etiquetas[i])
                .addComponent(campos[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        // The button joins the field column horizontally and comes after the last row vertically.
        hCampos.addComponent(bGuardar);
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(hEtiquetas).addGroup(hCampos));
        layout.setVerticalGroup(vertical.addComponent(bGuardar));

        pack();
    }
}
