/*
 * Lets the user filter the article list by text and pick several rows at once to hand back to a
 * caller. abrir sets the quantity and the search mask, clears the filter and reloads, and each key
 * release reloads again through the controller's substring search. listaArticulos is a bound
 * property: setListaArticulos fires a change that the read-only table binding follows, so table
 * rows match the list by index. agregar maps the selected rows onto that list, wraps each article
 * with the quantity and the decimals from sales config record 1, hides the dialog and passes the
 * list to sel.
 */
package jalralio.searticulo;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManagerFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.sutil.Dialogo;

/** Diálogo que lista los artículos, filtrados por un texto, para elegir varios a la vez. */
public class DMultiSelArticulo extends JDialog
{
    /**
     * Must match the ${listaArticulos} expression the table binding reads, or the table stops
     * following the list.
     */
    public static final String PROP_LISTAARTICULOS = "listaArticulos";
    /**
     * Starts empty so the binding has a list before the first abrir.
     */
    private List<Articulo> listaArticulos = new ArrayList<Articulo>();
    /**
     * Both controllers belong to this dialog and get the factory in the constructor.
     */
    private ArticuloController articuloController = new ArticuloController();
    private VentaConfController ventaConfController = new VentaConfController();
    private ISelArticuloAuxiliar sel;
    /**
     * cantidad goes to every selected line; campos is the search bit mask, 1 for key and 2 for
     * barcode, so 3 searches both.
     */
    private int cantidad;
    private int campos;
    private JLabel jLabel1;
    private JTextField tfFiltro;
    private JScrollPane jScrollPane1;
    private JTable tArticulos;
    private JButton bAgregar;
    private BindingGroup bindingGroup;

    public DMultiSelArticulo(Frame parent, boolean modal, EntityManagerFactory emf, ISelArticuloAuxiliar sel)
    {
        super(parent, modal);
        Dialogo.addEscapeListener(this);// escuchar pulsación de esc
        this.sel = sel;
        articuloController.setEntityManagerFactory(emf);
        ventaConfController.setEntityManagerFactory(emf);
        initComponents();
        setLocationRelativeTo(parent);
    }

    /** Muestra los artículos; los elegidos se agregan con la cantidad dada. campos: 1 clave, 2 código de barras. */
    public void abrir(int cantidad, int campos)
    {
        this.cantidad = cantidad;
        this.campos = campos;
        tfFiltro.setText("");
        // With the empty filter the pattern is %%, which matches any article with a non-null
        // description.
        filtrar();
        setVisible(true);
    }

    private void filtrar()
    {
        // One query per key release; the result replaces the list instead of changing it, so the
        // binding receives a new value.
        setListaArticulos(articuloController.buscarArticulos(tfFiltro.getText(), campos));
    }

    private void agregar()
    {
        // Read on each add, so a change to the sale decimals applies to the next selection.
        int decimales = ((VentaConf) ventaConfController.find(1)).getDecimales();
        List<ArticuloAuxiliar> lista = new ArrayList<ArticuloAuxiliar>();
        // The table has no row sorter, so selected view indexes index listaArticulos directly;
        // with nothing selected, sel receives an empty list.
        for (int ren : tArticulos.getSelectedRows())
            lista.add(new ArticuloAuxiliar(listaArticulos.get(ren), cantidad, decimales));
        // Hidden first so that focus can go back to the caller after the articles are added.
        setVisible(false);
        sel.agregarArticulos(lista);
        sel.recuperarFocus();
    }

    public List<Articulo> getListaArticulos()
    {
        return listaArticulos;
    }

    public void setListaArticulos(List<Articulo> listaArticulos)
    {
        List<Articulo> oldListaArticulos = this.listaArticulos;
        this.listaArticulos = listaArticulos;
        // The event is skipped when the old and new lists are equal element by element, which
        // leaves the table with the same rows anyway.
        firePropertyChange(PROP_LISTAARTICULOS, oldListaArticulos, listaArticulos);
    }

    private void initComponents()
    {
        bindingGroup = new BindingGroup();

        jLabel1 = new JLabel();
        tfFiltro = new JTextField();
        jScrollPane1 = new JScrollPane();
        tArticulos = new JTable();
        bAgregar = new JButton();

        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setTitle("Buscar Artículos");

        jLabel1.setFont(new Font("Lucida Sans", 1, 13));
        jLabel1.setText("Buscar:");
        tfFiltro.setFont(new Font("Lucida Sans", 1, 13));
        tfFiltro.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                filtrar();
            }
        });

        tArticulos.setFont(new Font("Lucida Sans", 1, 12));
        ELProperty eLProperty = ELProperty.create("${listaArticulos}");
        // READ strategy: the table follows the dialog's property, and edits never flow back into
        // the list.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, eLProperty, tArticulos);
        // Columns in order: 0 key, 1 barcode, 2 description, 3 price, 4 stock.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${clave}"));
        columnBinding.setColumnName("Clave");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${codigoBarras}"));
        columnBinding.setColumnName("Código de Barras");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${descripcion}"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${precio1}"));
        columnBinding.setColumnName("Precio");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${existencia}"));
        columnBinding.setColumnName("Exis.");
        columnBinding.setColumnClass(BigDecimal.class);
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(tArticulos);
        if (tArticulos.getColumnModel().getColumnCount() > 0)
        {
            // Index 2 is the description column, which gets the extra width.
            tArticulos.getColumnModel().getColumn(2).setPreferredWidth(300);
        }

        bAgregar.setFont(new Font("Lucida Sans", 1, 12));
        bAgregar.setText("Agregar");
        bAgregar.addActionListener(evt -> agregar());

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addComponent(tfFiltro))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
            .addComponent(bAgregar));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(tfFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
            .addComponent(bAgregar));

        bindingGroup.bind();

        pack();
    }
}
