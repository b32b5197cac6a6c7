/*
 * Shows the lots of a received purchase as label rows in a bound table, lets the user tick which
 * ones to print, and sends the ticked lots to the configured label printer. abrir wraps each Lote
 * in a LoteEtiqueta and publishes the list through setListaEtiquetas, whose property change drives
 * the Beans Binding table. The select-all checkbox and the print button or Ctrl+P shortcut all
 * work on that same list. imprimir collects the ticked lots, picks a PrintService from PImpresoras
 * either through a print dialog or directly, and then runs the label printer chosen by
 * PImpresoras.tipoEtiqueta inside a GlassPaneWorker. Results and the close prompt are shown on the
 * event thread.
 */
package jalralio.seetiquetas;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import jalralio.seimpresoras.PImpresoras;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.print.ImprimirEtiquetasZebra;
import jalralio.sutil.Dialogo;
import jalralio.sutil.com.GlassPaneWorker;

/**Clase que muestra todos los lotes de la compra recibida y los agrega a una lista
 * de LoteEtiqueta para imprimirlas.
 *
 */
public class DEtiquetaLotes extends JDialog implements ActionListener{
    
    /**
     * Source of the table rows. Because the binding is READ_WRITE, ticking the Sel column writes
     * back into each element's imprimir property. Replacing the list through the setter is what
     * makes the table rebuild.
     */
    private java.util.List<LoteEtiqueta>listaEtiquetas=new ArrayList<LoteEtiqueta>();
    /**
     * Must match the "${listaEtiquetas}" expression used by the table binding in initComponents,
     * or the table never sees a new list.
     */
    public static final String PROP_LISTAETIQUETAS="listaEtiquetas";
    /**
     * Rebuilt on every imprimir call with only the ticked lots, then read by the printing code
     * inside the worker.
     */
    private List<Lote>listaLotes=new ArrayList<Lote>();
    /**
     * The constructor hands this factory to printZebra; setEntityManagerFactory only replaces this
     * field.
     */
    EntityManagerFactory emf;
    /**
     * One printer helper per dialog; it receives the factory in the constructor so it can query
     * the database while printing Zebra labels.
     */
    ImprimirEtiquetasZebra printZebra=new ImprimirEtiquetasZebra();
    
    
    /** Creates new form DEtiquetaLotes */
    public DEtiquetaLotes(java.awt.Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);// escuchar pulsación de esc
        this.emf=emf;
        // Must run before the following lines, because tLotes is created here and is null until
        // then.
        initComponents();
        
        setLocationRelativeTo(parent);//aparecer en medio del frame padre
        tLotes.getTableHeader().setFont(tLotes.getFont());//establecer tipo y tamaño de fuente en encabezado de tabla es el mismo que la de los datos en la tabla
        // JTable maps Enter to this action key by default; a no-op action keeps the selection on
        // the current row when Enter is pressed.
        tLotes.getActionMap().put("selectNextRowCell", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                //  This method will prevent movement to the next row
            }
        });
        printZebra.setEntityManagerFactory(emf);//establecer EMF en la clase que imprime para que pueda consultar a la base datos desde esa clase
        registrarShortcuts();// asignar atajos de teclado
    }//constructor
    
    
    /**
     * Ctrl+P is registered WHEN_IN_FOCUSED_WINDOW, so it fires wherever focus is inside the
     * dialog. It delivers the action command "Imprimir" to this dialog's actionPerformed.
     */
    private void registrarShortcuts(){
        JRootPane rp=getRootPane();
        rp.registerKeyboardAction(this, "Imprimir", //Atajo para que se pueda imprimir el producto
                KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        
    }
    
     @Override
    public void actionPerformed(ActionEvent e){
        String cmd=e.getActionCommand();
        // The string must match the command registered in registrarShortcuts; any other command is
        // ignored.
        if(cmd.equals("Imprimir")){
            imprimir();
        }
    }

    public java.util.List<LoteEtiqueta> getListaEtiquetas() {
        return listaEtiquetas;
    }

    /**
     * firePropertyChange sends no event when old and new values are equal and non-null. Passing a
     * list equal to the current one therefore does not refresh the table.
     */
    public void setListaEtiquetas(java.util.List<LoteEtiqueta> listaEtiquetas) {
        java.util.List<LoteEtiqueta> oldListaEtiquetas = this.listaEtiquetas;
        this.listaEtiquetas = listaEtiquetas;
        firePropertyChange(PROP_LISTAETIQUETAS, oldListaEtiquetas, listaEtiquetas);
    }
    
  
    /**
     * An empty listaLotes gives an empty table. Each call builds fresh wrappers, so ticks from a
     * previous opening are not kept.
     */
    public void abrir(java.util.List<Lote> listaLotes){
        System.out.println("Abrir");
        java.util.List<LoteEtiqueta> etiquetas=new ArrayList<LoteEtiqueta>();//crear una lista para tener todas las etiquetas
        for(Lote l:listaLotes){
            etiquetas.add(new LoteEtiqueta(l));//recorrer lista de lotes recibidas y asignarlos a etiquetas
        }
        // Swapping in an empty list first makes the next call differ from the current value, so
        // the table binding always gets a change event and rebuilds its rows.
        setListaEtiquetas(new ArrayList<LoteEtiqueta>());//recrear la lista de etiquetas
        setListaEtiquetas(etiquetas);//establecer la lista de etiquetas con las nuevas etiquetas
        // With a modal dialog this call blocks until cerrar hides the dialog or the window is
        // closed.
        setVisible(true);//mostrar el diálogo
    }
    
    /**
     * Hides the dialog without disposing it, so abrir can show it again later. The window's close
     * button disposes it instead, because of DISPOSE_ON_CLOSE.
     */
    public void cerrar(){
        System.out.println("Cerrar");
        setVisible(false);//ocultar el dialogo
    }



    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Holds the table binding; the whole group is bound at the end of this method, after the
        // components exist.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tLotes = new javax.swing.JTable();
        bImprimir = new javax.swing.JButton();
        chSeleccionarTodos = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir Etiquetas");

        jPanel1.setBackground(java.awt.Color.white);

        tLotes.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N

        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${listaEtiquetas}");
        // Binds the rows of tLotes to this dialog's listaEtiquetas, one row per LoteEtiqueta. The
        // column bindings below are read from each element.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tLotes);
        // Only this column stays editable, and it uses the Boolean class so it renders as a
        // checkbox. The following columns are set read-only.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${imprimir}"));
        columnBinding.setColumnName("Sel");
        columnBinding.setColumnClass(Boolean.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${lote.numLote}"));
        columnBinding.setColumnName("Nº Lote");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${lote.articulo.clave}"));
        columnBinding.setColumnName("Clave");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${lote.articulo.descripcion}"));
        columnBinding.setColumnName("Artículo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${lote.exisActual}"));
        columnBinding.setColumnName("Exis. Actual");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(tLotes);
        // Column indexes follow the order in which the column bindings were added: 0 Sel, 1 lot
        // number, 2 key, 3 article, 4 current stock. The article column is the only one left
        // without fixed widths, so it takes the remaining space.
        if (tLotes.getColumnModel().getColumnCount() > 0) {
            tLotes.getColumnModel().getColumn(0).setMinWidth(40);
            tLotes.getColumnModel().getColumn(0).setPreferredWidth(40);
            tLotes.getColumnModel().getColumn(0).setMaxWidth(40);
            tLotes.getColumnModel().getColumn(1).setMinWidth(80);
            tLotes.getColumnModel().getColumn(1).setPreferredWidth(80);
            tLotes.getColumnModel().getColumn(1).setMaxWidth(80);
            tLotes.getColumnModel().getColumn(2).setMinWidth(120);
            tLotes.getColumnModel().getColumn(2).setPreferredWidth(120);
            tLotes.getColumnModel().getColumn(2).setMaxWidth(120);
            tLotes.getColumnModel().getColumn(3).setResizable(false);
            tLotes.getColumnModel().getColumn(4).setMinWidth(120);
            tLotes.getColumnModel().getColumn(4).setPreferredWidth(120);
            tLotes.getColumnModel().getColumn(4).setMaxWidth(120);
        }

        bImprimir.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        bImprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seetiquetas/resources/print16.png"))); // NOI18N
        bImprimir.setText("Imprimir(Ctrl+P)");
        bImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bImprimirActionPerformed(evt);
            }
        });

        chSeleccionarTodos.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        // Starts ticked; this only sets the checkbox itself and does not change any row until the
        // user clicks it.
        chSeleccionarTodos.setSelected(true);
        chSeleccionarTodos.setText("Seleccionar Todos");
        chSeleccionarTodos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chSeleccionarTodosActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 618, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(chSeleccionarTodos))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(231, 231, 231)
                                .addComponent(bImprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 163, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chSeleccionarTodos)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 377, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bImprimir)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void bImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bImprimirActionPerformed
        imprimir();
    }//GEN-LAST:event_bImprimirActionPerformed

    /**
     * Copies the checkbox state into every row and then forces a table refresh. With no rows the
     * loop does nothing.
     */
    private void chSeleccionarTodosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chSeleccionarTodosActionPerformed
        for(LoteEtiqueta le:listaEtiquetas){
            le.setImprimir(chSeleccionarTodos.isSelected());//establecer el valor del checkbox que se activo a las etiquetas
        }
        // Example with three rows: replacing [a,b,c] with [] fires an event, and replacing [] with
        // the same updated [a,b,c] fires another. The table then redraws the new checkbox values.
        java.util.List<LoteEtiqueta> tmp=listaEtiquetas;
        setListaEtiquetas(new ArrayList<LoteEtiqueta>());//recrear la lista
        setListaEtiquetas(tmp);//establecer lista nueva con valores actualizados
    }//GEN-LAST:event_chSeleccionarTodosActionPerformed


    
    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }
    
    
    private void imprimir() {
        final PrintService ps;
        // Rebuilt from scratch on each print, so earlier runs leave nothing behind. With no rows
        // ticked, an empty list is still passed to the printer code.
        listaLotes=new ArrayList<Lote>();//crear lista de lotes vacia
        for(LoteEtiqueta le:listaEtiquetas){
            if(le.isImprimir()){//si la linea tiene el checkbox seleccionado, significa que se imprimira la etiqueta
                listaLotes.add(le.getLote());//agregar el lote a la lista de lotes
            }
        }
        //Se asigna la impresora en donde se imprimira la etiqueta
        if (PImpresoras.dialogoImpresionEtiqueta) {
            //mostrar diálogo de impresion
            PrinterJob job = PrinterJob.getPrinterJob();
            // Preselects the configured label printer in the dialog. If the service cannot be set,
            // the error is only logged and the dialog still opens.
            if ((PImpresoras.iEtiquetas.getPrintService()) != null) {
                try {
                    job.setPrintService(PImpresoras.iEtiquetas.getPrintService());
                } catch (PrinterException ex) {
                    Logger.getLogger(DEtiquetaLotes.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // printDialog returns false when the user cancels. This leaves ps null, and the code
            // then falls through to the message asking for a label printer.
            if (job.printDialog()) {
                ps = job.getPrintService();
            } else {
                ps = null;
            }
        } else {
            // Without a dialog the configured service is used directly; it is null when no label
            // printer is set.
            ps = PImpresoras.iEtiquetas.getPrintService();
        }
        if (ps != null) {
            // ps is final so that this anonymous worker can capture it.
            GlassPaneWorker worker = new GlassPaneWorker(){
                @Override
                protected Object doInBackground() throws Exception {
                    // Value 1 selects the Zebra path and 0 the ImprimirEtiquetasLote path. Any
                    // other value prints nothing and shows no message.
                    if (PImpresoras.tipoEtiqueta == 1) {
                        // Only OK and ERROR are handled below; any other returned code ends the
                        // run with no dialog.
                        int error = printZebra.imprimirCompraLotes(ps, listaLotes);
                        // Los mensajes y el cierre van en el hilo de eventos, no en el de la impresión.
                        SwingUtilities.invokeAndWait(() -> {
                            if (error == ImprimirEtiquetasZebra.OK) {
                                if (JOptionPane.showConfirmDialog(DEtiquetaLotes.this.
                                        getParent(), "¿Desea cerrar el diálogo de imprimir?",
                                        "JALRALIO PV", JOptionPane.YES_NO_OPTION)
                                        == JOptionPane.YES_OPTION) {
                                    cerrar();
                                }
                            } else if (error == ImprimirEtiquetasZebra.ERROR) {
                                JOptionPane.showMessageDialog(
                                        DEtiquetaLotes.this.getParent(), 
                                        "No se pudieron imprimir las etiquetas para este lote",
                                        "ERROR",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    } else if(PImpresoras.tipoEtiqueta == 0){
                        // Unlike the Zebra path, this path shows the close prompt after every
                        // print, including after an error message.
                        System.out.println("EtiquetaBro");
                        int error = ImprimirEtiquetasLote.imprimir(ps, listaLotes);
                        SwingUtilities.invokeAndWait(() -> {
                            if (error == ImprimirEtiquetasLote.ERROR) {
                                JOptionPane.showMessageDialog(
                                        DEtiquetaLotes.this.getParent(),
                                        "No se pudieron imprimir las etiquetas para este lote",
                                        "ERROR",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                            // Example: if printing returns ERROR, the error dialog appears first
                            // and then the close question. Answering yes hides the dialog through
                            // cerrar.
                            if (JOptionPane.showConfirmDialog(DEtiquetaLotes.this.
                                    getParent(), "¿Desea cerrar el diálogo de imprimir?",
                                    "JALRALIO PV", JOptionPane.YES_NO_OPTION)
                                    == JOptionPane.YES_OPTION) {
                                cerrar();
                            }
                        });
                    }
                    
                    // The worker's result is unused; all outcomes are reported through the dialogs
                    // above.
                    return null;
                }
            };
            // Passes GlassPaneWorker a light grey with alpha 180 of 255, this dialog and the text
            // "Imprimiendo...". The printing code runs in doInBackground.
            worker.execute(new Color(235,235,235, 180), this,"Imprimiendo...",null);
        } else {
            // Shown both when no label printer is configured and when the user cancels the print
            // dialog, because both cases leave ps null.
            JOptionPane.showMessageDialog(this,
                    "Debes configurar una impresora de etiquetas",
                    "Mensaje",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton bImprimir;
    private javax.swing.JCheckBox chSeleccionarTodos;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Its rows come from the listaEtiquetas binding set up in initComponents.
     */
    private javax.swing.JTable tLotes;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

}
