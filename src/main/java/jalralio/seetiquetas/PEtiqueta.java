/*
 * Swing panel that builds a list of articles with label quantities and either prints those labels
 * or exports them to an Excel workbook. Articles enter the list from the key field (optionally as
 * "quantity*key"), from a multi-selection dialog that receives this panel as its callback, or
 * through the public add methods. The list is shown in a table through a Beans Binding on the
 * listaArticulos property, so every structural change goes through setListaArticulos with a new
 * list instance. Printing runs on a background worker that calls imprimirEtiquetas and sends its
 * result dialogs back to the event thread; initEntityManagerFactory must run before any lookup,
 * printing or key search.
 */
package jalralio.seetiquetas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.searticulo.DArticulo;
import jalralio.searticulo.DMultiSelArticulo;
import jalralio.searticulo.IArticuloAuxiliarRP;
import jalralio.searticulo.ISelArticuloAuxiliar;
import jalralio.searticulo.etiquetas.ImprimirEtiquetas;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloEtiqueta;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.print.ImprimirEtiquetasZebra;
import jalralio.sutil.Focus;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.system.CurrencySystem;

/**
 * Implements ISelArticuloAuxiliar so the multi-selection dialog created in buscar can be handed
 * this panel as its selection target.
 */
public class PEtiqueta extends PanelElement implements ISelArticuloAuxiliar
{
    /**
     * Created on the first call to buscar and reused afterwards, so the dialog keeps its state
     * between searches.
     */
    private DMultiSelArticulo dSArt;
    /**
     * Bound to the table; structural changes replace this reference instead of only mutating it,
     * so the binding is notified.
     */
    private List<ArticuloEtiqueta> listaArticulos = new ArrayList<ArticuloEtiqueta>();
    /**
     * These three controllers and printZebra get no EntityManagerFactory until
     * initEntityManagerFactory is called.
     */
    private ArticuloController articuloController = new ArticuloController();
    private EmpresaController empresaController=new EmpresaController();
    private VentaConfController ventaConfController=new VentaConfController();
    private DArticulo dArt;//dialogo de agregar articulo.
    private DConfigArchivo dConfigArchivo;
    
    private ImprimirEtiquetasZebra printZebra=new ImprimirEtiquetasZebra();
    private JCheckBox chbImpPre;
    private JLabel jLabel16;
    private JScrollPane jScrollPane1;
    private JTable tArticulos;
    private JTextField tfClave;
    private BindingGroup bindingGroup;
    /**
     * Must match the "${listaArticulos}" expression used by the table binding, or the table will
     * not refresh when the list is replaced.
     */
    public static final String PROP_LISTAARTICULOS = "listaArticulos";
    public PEtiqueta()
    {
        initComponents();
        // F2 is removed from the parent input map so the table no longer reacts to it with its
        // inherited key binding.
        KeyStroke ks= KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F2,0);
        InputMap im = tArticulos.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        InputMap imParent= im.getParent();
        imParent.remove(ks);
        tArticulos.getTableHeader().setFont(tArticulos.getFont());
        // Replacing the action behind Enter with a no-op keeps Enter from moving the selection to
        // the next row.
        tArticulos.getActionMap().put("selectNextRowCell",new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                //evita el bloquear el enter
            }
        });
    }
    @Action
    public void buscar()
    {
         // The dialog is built lazily with this panel as the receiver of the chosen articles.
         if(dSArt == null)
                dSArt=new DMultiSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this);

        dSArt.abrir(1, 3);
    }

    @Action
    public void excel()
    {
        // Nothing to export: the folder chooser is not even shown.
        if(listaArticulos.isEmpty())
        {
            JOptionPane.showMessageDialog(getMainFrame(), "Debes agregar mínimo un artículo para imprimir" +
                    " etiquetas", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        JFileChooser jfc = new JFileChooser();
        // Only a folder is chosen; the file name is fixed further down.
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        if(jfc.showSaveDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION)
        {
            String rutaSalida = jfc.getSelectedFile().getPath();

         
            if(dConfigArchivo == null)
                dConfigArchivo = new DConfigArchivo(getMainFrame(), true);

            // The configuration dialog returns -1 when no type is chosen; 0 writes one row per
            // article and 1 writes one row per label.
            int tipo = dConfigArchivo.showDialog();

            // Any other value besides 0 and 1 gets past this check but writes only the header row.
            if(tipo == -1)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "No se ha seleccionado el tipo de archivo a generar.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Row index of the sheet; row 0 is the header and every data row increments it first.
            int i = 0;

            HSSFWorkbook libro = new HSSFWorkbook();
            HSSFSheet hoja = libro.createSheet();
            HSSFRow fila = hoja.createRow(i);
        
            HSSFCell celda = fila.createCell(0);
            HSSFRichTextString celValue = new HSSFRichTextString("CLAVE");
            celda.setCellValue(celValue);
            
            celda = fila.createCell(1);
            celValue = new HSSFRichTextString("DESCRIPCION");
            celda.setCellValue(celValue);

            celda = fila.createCell(2);
            celValue = new HSSFRichTextString("PRECIO1");
            celda.setCellValue(celValue);

            // Only the per-article layout has stock and quantity columns, so its header has five
            // cells instead of three.
            if(tipo == 0)
            {
                celda = fila.createCell(3);
                celValue = new HSSFRichTextString("EXISTENCIA");
                celda.setCellValue(celValue);

                celda = fila.createCell(4);
                celValue = new HSSFRichTextString("CANTIDAD");
                celda.setCellValue(celValue);
            }
            
            for(ArticuloEtiqueta ae : listaArticulos)
            {
                // Articles with quantity 0 produce no rows in either layout.
                if(ae.getCantidad() == 0)
                    continue;

                // Per-article layout: one row per article, with the price formatted by the system
                // currency format and stock and quantity as plain text.
                if(tipo == 0)
                {
                    i++;
                    fila = hoja.createRow(i);
                    celda = fila.createCell(0);
                    celValue = new HSSFRichTextString(ae.getArticuloAux().getArticulo().getClave());
                    celda.setCellValue(celValue);

                    celda = fila.createCell(1);
                    celValue = new HSSFRichTextString(ae.getArticuloAux().getArticulo().getDescripcion());
                    celda.setCellValue(celValue);

                    celda = fila.createCell(2);
                    celValue = new HSSFRichTextString(CurrencySystem.getSimpleDecimalFormat().format(ae.getArticuloAux().getPrecio1()));
                    celda.setCellValue(celValue);

                    celda = fila.createCell(3);
                    celValue = new HSSFRichTextString(ae.getArticuloAux().getArticulo().getExistencia() + "");
                    celda.setCellValue(celValue);

                    celda = fila.createCell(4);
                    celValue = new HSSFRichTextString(ae.getCantidad() + "");
                    celda.setCellValue(celValue);
                }
                else if(tipo == 1)
                {
                    // Per-label layout repeats the same row once per label; for quantities 2, 0
                    // and 1 the data rows are 1, 2 and 3, the first two being the same article.
                    for (int n = 0; n < ae.getCantidad(); n++)
                    {
                        i++;
                        fila = hoja.createRow(i);
                        celda = fila.createCell(0);
                        celValue = new HSSFRichTextString(ae.getArticuloAux().getArticulo().getClave());
                        celda.setCellValue(celValue);

                        celda = fila.createCell(1);
                        celValue = new HSSFRichTextString(ae.getArticuloAux().getArticulo().getDescripcion());
                        celda.setCellValue(celValue);

                        celda = fila.createCell(2);
                        // This layout writes the price as "$" followed by the value's own text,
                        // not through the currency format used above.
                        celValue = new HSSFRichTextString("$"+ae.getArticuloAux().getPrecio1());
                        celda.setCellValue(celValue);
                    }
                }
            }

            // Only the first three columns are auto-sized, which are the only columns the
            // per-label layout has.
            for(int m = 0; m < 3; m++)
            {
                hoja.autoSizeColumn(m);
            }
           
            // The file name is fixed, so a previous etiquetas.xls in the chosen folder is
            // overwritten. The file is closed before the message, and also when the write fails.
            try(FileOutputStream elFichero = new FileOutputStream(rutaSalida + File.separator + "etiquetas.xls"))
            {
                libro.write(elFichero);
                elFichero.close();

                JOptionPane.showMessageDialog(this, "Archivo Creado Correctamente.", "CORRECTO", JOptionPane.INFORMATION_MESSAGE);
            }
            catch(Exception e)
            {
                JOptionPane.showMessageDialog(this, "No se pudo crear el archivo.", "ERROR", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the worker thread started by imprimir; the printer type comes from the static
     * PImpresoras setting, with 1 for Zebra and 0 for the other driver. Company record 1 supplies
     * the data printed on the labels.
     */
    public void imprimirEtiquetas(PrintService ps) throws Exception
    {
        System.out.println("Imprimir Etiquetas");
        // The company with id 1 is the one whose data goes on the labels; the Zebra path gets the
        // whole entity, the other path only its name.
        Empresa e=(Empresa) empresaController.find(1);
        int err;
        if (PImpresoras.tipoEtiqueta == 1)
        {
            System.out.println("ZEBRA");
            
            // The checkbox decides whether the price is printed; the format is read from
            // PImpresoras at print time.
            err = printZebra.imprimir(ps, listaArticulos, e, chbImpPre.isSelected(), PImpresoras.formatoEtiquetaZebra);
            // Los mensajes y el borrado de la lista van en el hilo de eventos, no en el de la impresión.
            SwingUtilities.invokeAndWait(() -> {
                if(err == ImprimirEtiquetasZebra.OK)
                {
                    if (JOptionPane.showConfirmDialog(getMainFrame(),
                            "Deseas borrar la lista de artículos que imprimiste?",
                            "Mensaje", JOptionPane.YES_NO_OPTION) ==
                            JOptionPane.YES_OPTION)
                    {
                        // Removing index 0 until the list is empty rebuilds the table once per
                        // removed article.
                        while (!listaArticulos.isEmpty())
                        {
                            removerArticulo(0);
                        }
                    }
                }
                else if(err == ImprimirEtiquetasZebra.ERROR)
                {
                    JOptionPane.showMessageDialog(getMainFrame(), "Error al imprimir", "Mensaje", JOptionPane.ERROR_MESSAGE);
                }
                else if(err == ImprimirEtiquetasZebra.EMPTY)
                {
                    JOptionPane.showMessageDialog(getMainFrame(), "La cantidad total de etiquetas a imprimir es 0 ", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
        else if(PImpresoras.tipoEtiqueta == 0)
        {
            System.out.println("BROTHER");
            // The false argument is passed as is to ImprimirEtiquetas; this path shares the same
            // OK, ERROR and EMPTY handling as the Zebra path.
            err = ImprimirEtiquetas.imprimir(ps, listaArticulos,
                    e.getNombre(), chbImpPre.isSelected(), false,
                    PImpresoras.formatoEtiqueta);
            SwingUtilities.invokeAndWait(() -> {
                if (err == ImprimirEtiquetas.OK)
                {
                    if (JOptionPane.showConfirmDialog(getMainFrame(),
                            "Deseas borrar la lista de artículos que imprimiste?",
                            "Mensaje", JOptionPane.YES_NO_OPTION) ==
                            JOptionPane.YES_OPTION)
                    {
                        while (!listaArticulos.isEmpty())
                        {
                            removerArticulo(0);
                        }
                    }
                }
                else if(err == ImprimirEtiquetas.ERROR)
                    JOptionPane.showMessageDialog(getMainFrame(), "Error al imprimir", "Mensaje", JOptionPane.ERROR_MESSAGE);
                else if(err == ImprimirEtiquetas.EMPTY)
                    JOptionPane.showMessageDialog(getMainFrame(), "La cantidad total de etiquetas a imprimir es 0 ", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            });
        }
        else
        {
            // Any other label type prints nothing and shows no dialog, only this console line.
            System.out.println("De que fackin fackin formato quiere imprimir: " + PImpresoras.tipoEtiqueta);
        }
    }
    
    @Action
    public void imprimir()
    {
        // Same empty-list guard as excel, checked before any printer is chosen.
        if(listaArticulos.isEmpty())
        {
            JOptionPane.showMessageDialog(getMainFrame(), "Debes agregar mínimo un artículo para imprimir" +
                    " etiquetas", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // editCellAt first stops any active cell editor, so a quantity still being typed is
        // committed before printing; column 0 is not editable, so no new editor opens.
        tArticulos.editCellAt(0,0);

        PrintService ps;

        // With the dialog option on, the configured label printer is only preselected and the user
        // may pick another; a cancelled dialog leaves ps null.
        if(PImpresoras.dialogoImpresionEtiqueta)
        {
            PrinterJob job=PrinterJob.getPrinterJob();
            if(PImpresoras.iEtiquetas.getPrintService() != null)
            {
                try
                {
                    job.setPrintService(PImpresoras.iEtiquetas.getPrintService());
                }
                catch (PrinterException ex)
                {
                    // A failure to preselect the printer is logged and the dialog still opens with
                    // its default service.
                    Logger.getLogger(PEtiqueta.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if(job.printDialog())
                ps = job.getPrintService();
            else
                ps = null;
        }
        else
            ps = PImpresoras.iEtiquetas.getPrintService();


        // Both a missing configured printer and a cancelled print dialog end in the message to
        // configure a label printer.
        if (ps != null)
        {
            // The worker runs imprimirEtiquetas off the event thread while the glass pane covers
            // the main frame.
            GlassPaneWorker worker = new GlassPaneWorker()
            {
                @Override
                protected Object doInBackground() throws Exception
                {
                    imprimirEtiquetas(ps);
                    return null;
                }
            };

            // A translucent light grey (alpha 180 of 255) is laid over the frame with the
            // "Imprimiendo..." text.
            worker.execute(new Color(235, 235, 235, 180),
                    getMainFrame(), "Imprimiendo...", null);
        }
        else
            JOptionPane.showMessageDialog(getMainFrame(), "Debes configurar una impresora de etiquetas", "Mensaje",
                    JOptionPane.INFORMATION_MESSAGE);

    }

    @Action
    public void existencia()
    {
        // Sets each quantity to the whole part of the article's stock: stock 5.7 gives 5 labels,
        // stock 0.4 gives 0, and zero or negative stock gives 0.
        for (ArticuloEtiqueta ae : listaArticulos)
        {
            if (ae.getArticuloAux().getArticulo().getExistencia().compareTo(
                    BigDecimal.ZERO) > 0)
            {
               ae.setCantidad(ae.getArticuloAux().getArticulo().
                       getExistencia().toBigInteger().intValue());
            }
            else
            {
                ae.setCantidad(0);
            }
        }
    }

    @Action
    public void remover()
    {
        // The table holds at most one selected row because of its single-selection mode.
        int ren = tArticulos.getSelectedRow();

        // With no row selected, the command means "remove everything", after confirmation.
        if(ren == -1 && !listaArticulos.isEmpty())
        {
            if(JOptionPane.showConfirmDialog(getMainFrame(), "Estás seguro de remover todos los artículos de la lista?", "Mensaje",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                while(!listaArticulos.isEmpty())
                {
                    removerArticulo(0);
                }
            }
        }
        else
        {
            // Reached with ren equal to -1 only when the list is empty; removerArticulo then
            // returns without changes.
            removerArticulo(ren);
        }
    }
    
    /**
     * Removes the article at table row r and rebuilds the binding; a negative r is ignored, and an
     * r past the end makes ArrayList.remove throw.
     */
    public void removerArticulo(int r)
    {        
        if(r < 0)
            return;
        
        // Works on a copy so the list being replaced is not the one modified.
        List<ArticuloEtiqueta> lArt = new ArrayList(listaArticulos);
        lArt.remove(r);
        // Swing drops a property change whose old and new values are equal, and lists compare by
        // content, so the empty list in between forces the event and a table rebuild.
        setListaArticulos(new ArrayList<ArticuloEtiqueta>());
        setListaArticulos(lArt);

        if(tArticulos.getRowCount() > 0)
        {
                tArticulos.requestFocus();
                // Selection moves to the row above the removed one: removing row 3 selects row 2,
                // removing row 0 selects the new row 0.
                int rSel = (r == 0 ? 0 : r - 1);
                tArticulos.getSelectionModel().setSelectionInterval(rSel, rSel);
        }
        else
        {
                // When the table is empty, focus goes back to the key field for the next scan.
                tfClave.requestFocus();
        }
    }
    
    
    
    /**
     * Adds each selected article with quantity 1; an article already in the list (as decided by
     * ArticuloEtiqueta.equals through indexOf) is not duplicated, and its quantity is raised to 1
     * only if it was zero or negative.
     */
    public void agregarArticulos(List<ArticuloAuxiliar> lArticulos)
    {
        boolean agregado = false;
        for(ArticuloAuxiliar aa : lArticulos)
        {            
            ArticuloEtiqueta ae = new ArticuloEtiqueta(aa, 1, "", null);
            int index;
            if((index=listaArticulos.indexOf(ae)) == -1)
            {
                listaArticulos.add(ae);
                agregado = true;
            }
            else
            {
                // Existing positive quantities are left as they are; the selection does not add to
                // them.
                if(listaArticulos.get(index).getCantidad() <= 0)
                    listaArticulos.get(index).setCantidad(1);
            }
        }

        // New articles were appended in place, so the copy would equal the old list; the same
        // empty-list swap as in removerArticulo makes the table show them. Quantity-only changes
        // do not rebuild the table.
        if(agregado)
        {
            List<ArticuloEtiqueta> lArt = new ArrayList(listaArticulos);
            setListaArticulos(new ArrayList<ArticuloEtiqueta>());
            setListaArticulos(lArt);
        }

        tfClave.requestFocus();
    }

    /**
     * Adds one article or, if an equal one is already listed, adds its quantity to the existing
     * row; a new article is appended even if its own quantity is zero or negative.
     */
    public void agregarArticulo(ArticuloEtiqueta ae)
    {
        int i=listaArticulos.indexOf(ae);
        if(i==-1)
        {
            listaArticulos.add(ae);
            
            List<ArticuloEtiqueta> lArt = new ArrayList(listaArticulos);
            setListaArticulos(new ArrayList<ArticuloEtiqueta>());
            setListaArticulos(lArt);
        }
        else
        {
            ArticuloEtiqueta ael=listaArticulos.get(i);
            // The merged quantity must stay above zero: 3 plus -2 gives 1 and is kept, while 3
            // plus -3 or 3 plus -5 leaves the row unchanged and shows the message.
            if(ael.getCantidad() + ae.getCantidad() > 0)
                ael.setCantidad(ael.getCantidad() + ae.getCantidad());
            else
                JOptionPane.showMessageDialog(getMainFrame(), "La cantidad de etiquetas no puede ser negativa.",
                    "Cantidad Negativa", JOptionPane.ERROR_MESSAGE);
        }

        tfClave.requestFocus();
        tfClave.selectAll();
    }

    /**
     * Reads the key field, optionally as "quantity*key", looks the article up and adds it; an
     * empty field does nothing.
     */
    public void buscarArticulo()
    {
        String clave = tfClave.getText();
        
        if(!clave.equals(""))
        {
            // Splitting on a literal asterisk: "3*ABC" gives quantity 3 and key "ABC"; "ABC*"
            // drops the trailing empty part and stays one piece, so "ABC*" is searched as the key;
            // "1*2*3" has three parts and is searched whole.
            String [] c=clave.split("\\*");
            if(c.length==2)
                clave=c[1];

            Articulo a = articuloController.buscarArticulo(clave, 3);
                
            if(a != null)//si no existe deberá agregar solo es su requieres
            {
                if(c.length==2)
                {
                    try
                    {
                        // The try covers the quantity parse and the add: "*ABC" splits into "" and
                        // "ABC", and new Integer("") throws, so it ends in "Cantidad incorrecta".
                        // The decimals come from sales configuration record 1.
                        agregarArticulo(new ArticuloEtiqueta(new ArticuloAuxiliar(a, 1, ((VentaConf) ventaConfController.find(1)).getDecimales()), new Integer(c[0]),"",null));
                    }
                    catch(Exception e)
                    {
                        JOptionPane.showMessageDialog(getMainFrame(), "Cantidad incorrecta", "Mensaje",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                    agregarArticulo(new ArticuloEtiqueta(new ArticuloAuxiliar(a, 1, ((VentaConf) ventaConfController.find(1)).getDecimales()), 1,"",null));

                tfClave.requestFocus();
            }
            else
            {
                // An unknown key only offers to create the article when the user holds the
                // "agregar" permission on the article module.
                if(!LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "agregar"))
                {
                   JOptionPane.showMessageDialog(getMainFrame(), "El artículo no existe y no tienes privilegios para agregarlo", "Mensaje",
                                JOptionPane.INFORMATION_MESSAGE);
                }
                else if (JOptionPane.showConfirmDialog(getMainFrame(), "El artículo no existe deseas agregarlo?", "Mensaje",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    // The same permission is checked again after the confirmation, before the
                    // dialog is built.
                    if (!LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "agregar"))
                    {
                        JOptionPane.showMessageDialog(this, "No tienes permiso de agregar categorías", "Mensaje",
                                JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }

                    if(dArt==null)
                    {
                        // The callback passed to the article dialog does nothing, so an article
                        // created there is not added to this list; the user has to search for it
                        // again.
                        dArt = new DArticulo(getMainFrame(), true, getEntityManagerFactory(), articuloController, new IArticuloAuxiliarRP()
                        {
                            public void setArticuloAuxiliarRP(ArticuloAuxiliar aa,int movHis)
                            {
                            }

                            public void setPaginaSeleccionada(int pag)
                            {
                            }
                        });
                    }
                    dArt.agregar(((VentaConf) ventaConfController.find(1)).getDecimales(),0);
                }
                else
                {
                    // Declining the offer leaves the text selected so the next scan replaces it.
                    tfClave.requestFocus();
                    tfClave.selectAll();
                }
            }
        }
    }

    public List<ArticuloEtiqueta> getListaArticulos()
    {
        return listaArticulos;
    }

    /**
     * The only place the list reference changes; the property change event it fires is what the
     * table binding listens to.
     */
    public void setListaArticulos(List<ArticuloEtiqueta> listaArticulos)
    {
        List<ArticuloEtiqueta> oldListaArticulos = this.listaArticulos;
        this.listaArticulos = listaArticulos;
        firePropertyChange(PROP_LISTAARTICULOS, oldListaArticulos, listaArticulos);
    }



//<editor-fold defaultstate="collapsed" desc="Auto-generated Code">
    private void initComponents()
    {

        bindingGroup = new BindingGroup();

        jScrollPane1 = new JScrollPane();

        // The editor's text is fully selected when editing starts, so typing a quantity replaces
        // the old one instead of appending to it.
        tArticulos = new JTable()
        {
            @Override
            public Component prepareEditor(TableCellEditor editor, int row, int column)
            {
                Component c = super.prepareEditor(editor, row, column);
                if(c instanceof JTextComponent)
                    ((JTextComponent)c).selectAll();
                return c;
            }
        };
        jLabel16 = new JLabel();
        tfClave = new JTextField();
        chbImpPre = new JCheckBox();

        setOpaque(false);
        addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent evt) {
                formComponentAdded(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        tArticulos.setFont(new Font("Lucida Sans", 1, 12));
        tArticulos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tArticulos.getTableHeader().setReorderingAllowed(false);

        ELProperty eLProperty = ELProperty.create("${listaArticulos}");
        // READ_WRITE lets edits in the table go back into the bound list elements; only the
        // quantity column below is left editable.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tArticulos);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articuloAux.articulo.clave}"));
        columnBinding.setColumnName("Clave");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articuloAux.articulo.descripcion}"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articuloAux.precioSel}"));
        columnBinding.setColumnName("Precio");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articuloAux.articulo.existencia}"));
        columnBinding.setColumnName("Exis.");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        // No setEditable(false) here, so "Cant." is the one column the user can edit.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBinding.setColumnName("Cant.");
        columnBinding.setColumnClass(Integer.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        tArticulos.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tArticulosFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tArticulosFocusLost(evt);
            }
        });
        tArticulos.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tArticulosKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tArticulos);
        // Widths are applied only when the binding has produced columns; the stock and quantity
        // columns are fixed at 80 and 70 pixels.
        if (tArticulos.getColumnModel().getColumnCount() > 0)
        {
            tArticulos.getColumnModel().getColumn(0).setPreferredWidth(100);
            tArticulos.getColumnModel().getColumn(1).setPreferredWidth(350);
            tArticulos.getColumnModel().getColumn(2).setPreferredWidth(80);
            tArticulos.getColumnModel().getColumn(3).setMinWidth(80);
            tArticulos.getColumnModel().getColumn(3).setPreferredWidth(80);
            tArticulos.getColumnModel().getColumn(3).setMaxWidth(80);
            tArticulos.getColumnModel().getColumn(4).setMinWidth(70);
            tArticulos.getColumnModel().getColumn(4).setPreferredWidth(70);
            tArticulos.getColumnModel().getColumn(4).setMaxWidth(70);
        }

        jLabel16.setFont(new Font("Lucida Sans", 1, 13));
        jLabel16.setIcon(new ImageIcon(getClass().getResource("/jalralio/seetiquetas/resources/barcode16.png")));
        jLabel16.setText("Clave:");
        jLabel16.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel16MouseClicked(evt);
            }
        });

        tfClave.setFont(new Font("Lucida Sans", 1, 13));
        tfClave.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfClaveFocusGained(evt);
            }
        });
        tfClave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfClaveActionPerformed(evt);
            }
        });
        tfClave.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tfClaveKeyReleased(evt);
            }
        });

        chbImpPre.setFont(new Font("Lucida Sans", 1, 12));
        chbImpPre.setSelected(true);
        chbImpPre.setText("Imprimir Precio en la Etiqueta");
        chbImpPre.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                chbImpPreFocusGained(evt);
            }
        });
        chbImpPre.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                chbImpPreMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(chbImpPre)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 145, Short.MAX_VALUE)
                        .addComponent(jLabel16)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfClave, GroupLayout.PREFERRED_SIZE, 263, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tfClave)
                    .addComponent(jLabel16)
                    .addComponent(chbImpPre))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Binding the group starts the table binding and loads the current list into the table.
        bindingGroup.bind();
    }

    private void jLabel16MouseClicked(MouseEvent evt) {
        
    }

    private void tfClaveActionPerformed(ActionEvent evt) {
        buscarArticulo();
    }

    /**
     * Entering the key field drops the table selection, so remover afterwards treats the state as
     * "no row selected".
     */
    private void tfClaveFocusGained(FocusEvent evt) {
        tArticulos.clearSelection();
        Focus.gainFocus(evt);
    }

    /**
     * Down arrow without modifiers moves from the key field into the table.
     */
    private void tfClaveKeyReleased(KeyEvent evt) {
       if(evt.getKeyCode() == KeyEvent.VK_DOWN && evt.getModifiers() == 0)
       {
            tArticulos.requestFocus();
       }
    }

    /**
     * Entering the table selects the first row when none is selected; an empty table sends focus
     * straight back to the key field.
     */
    private void tArticulosFocusGained(FocusEvent evt) {
        if(tArticulos.getRowCount() > 0 && tArticulos.getSelectedRow() == -1)
            tArticulos.getSelectionModel().setSelectionInterval(0, 0);
        else if(tArticulos.getRowCount() == 0)
            tfClave.requestFocus();
    }

    private void tArticulosFocusLost(FocusEvent evt) {
        tArticulos.clearSelection();
    }

    /**
     * Enter on a selected row does nothing; Backspace leaves the table and returns to the key
     * field.
     */
    private void tArticulosKeyPressed(KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER && tArticulos.getSelectedRow() != -1)
        {

        }
        else if(evt.getKeyCode() == KeyEvent.VK_BACK_SPACE)
        {
            tArticulos.clearSelection();
            tfClave.requestFocus();
        }
    }

    /**
     * The checkbox never keeps focus; mouse clicks still toggle it, but focus returns to the key
     * field.
     */
    private void chbImpPreFocusGained(FocusEvent evt) {
        tfClave.requestFocus();
    }

    /**
     * Showing the panel, adding components to it or focusing it all redirect focus to the key
     * field, ready for scanning.
     */
    private void formFocusGained(FocusEvent evt) {
        tfClave.requestFocus();
    }

    private void formComponentAdded(ContainerEvent evt) {

        tfClave.requestFocus();
    }

    private void formComponentShown(ComponentEvent evt) {
        tfClave.requestFocus();
    }

    private void chbImpPreMouseClicked(MouseEvent evt) {
        
    }
//</editor-fold>

  
    public void recuperarFocus()
    {
        if(tArticulos.isEditing())
            return;

        tfClave.requestFocus();
    }

    /**
     * Each time the panel is selected, the price checkbox is reset from the label printer
     * configuration's isAbrirCajon value, undoing any manual change.
     */
    public void onSelected()
    {
        chbImpPre.setSelected(PImpresoras.iEtiquetas.isAbrirCajon());
    }

    /**
     * Must be called before searches, lookups by id or printing, since those controllers and the
     * Zebra printer use this factory.
     */
    public void initEntityManagerFactory(EntityManagerFactory emf)
    {
        printZebra.setEntityManagerFactory(emf);
        articuloController.setEntityManagerFactory(emf);
        empresaController.setEntityManagerFactory(emf);
        ventaConfController.setEntityManagerFactory(emf);
    }
}
