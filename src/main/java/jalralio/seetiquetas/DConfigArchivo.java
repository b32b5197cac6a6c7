/*
 * Asks, with two radio buttons, whether the labels file gets one row per article or one row per
 * label, and showDialog returns the choice. The result is kept in tipo: showDialog resets it to
 * -1, shows the dialog and reads it back afterwards, which waits for the user only when the dialog
 * is modal. Only Aceptar writes tipo, so Cancelar or closing the window leaves -1.
 */
package jalralio.seetiquetas;

import java.awt.Frame;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;

import jalralio.sutil.Dialogo;

/** Diálogo para elegir el tipo de archivo de etiquetas que se genera. */
public class DConfigArchivo extends JDialog
{
    /**
     * Written by Aceptar's listener and read by showDialog after the dialog hides.
     */
    private int tipo;
    private JRadioButton rbArticulo;
    private JRadioButton rbEtiqueta;
    private JButton bAceptar;
    private JButton bCancelar;

    public DConfigArchivo(Frame parent, boolean modal)
    {
        super(parent, modal);
        Dialogo.addEscapeListener(this);// escuchar pulsación de esc
        initComponents();
        setLocationRelativeTo(parent);
    }

    /** Regresa 0 (una fila por artículo), 1 (una fila por etiqueta) o -1 si se cancela o cierra. */
    public int showDialog()
    {
        // Reset on each call so that an earlier acceptance cannot leak into a cancelled one.
        tipo = -1;
        // Blocks here only for a modal dialog; a non-modal one returns -1 at once.
        setVisible(true);
        return tipo;
    }

    private void initComponents()
    {
        rbArticulo = new JRadioButton();
        rbEtiqueta = new JRadioButton();
        bAceptar = new JButton();
        bCancelar = new JButton();
        ButtonGroup grupo = new ButtonGroup();

        // Hiding keeps the instance reusable and lets showDialog continue.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setTitle("Tipo de Archivo");

        // The group makes the options exclusive, and the first is preselected, so Aceptar always
        // yields 0 or 1.
        grupo.add(rbArticulo);
        rbArticulo.setSelected(true);
        rbArticulo.setText("Una fila por artículo (con existencia y cantidad)");
        grupo.add(rbEtiqueta);
        rbEtiqueta.setText("Una fila por etiqueta");

        bAceptar.setText("Aceptar");
        bAceptar.addActionListener(evt -> {
            tipo = rbArticulo.isSelected() ? 0 : 1;
            setVisible(false);
        });
        bCancelar.setText("Cancelar");
        bCancelar.addActionListener(evt -> setVisible(false));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(rbArticulo)
            .addComponent(rbEtiqueta)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(bAceptar)
                .addComponent(bCancelar)));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addComponent(rbArticulo)
            .addComponent(rbEtiqueta)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(bAceptar)
                .addComponent(bCancelar)));

        pack();
    }
}
