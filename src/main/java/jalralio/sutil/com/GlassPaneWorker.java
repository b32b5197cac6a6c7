/*
 * Start it with the four-argument execute, which stores the window and its current glass pane
 * before launching the task. done runs on the event thread once doInBackground ends and puts that
 * saved pane back, so plain execute would leave ventana null there.
 */
package jalralio.sutil.com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingWorker;

/**
 * Tarea en segundo plano que cubre la ventana con un panel translúcido con un texto mientras
 * corre doInBackground, y lo quita al terminar.
 */
public abstract class GlassPaneWorker extends SwingWorker<Object, Object>
{
    private RootPaneContainer ventana;
    private Component glassPaneAnterior;

    public void execute(Color color, RootPaneContainer ventana, String texto, Icon icono)
    {
        this.ventana = ventana;
        glassPaneAnterior = ventana.getGlassPane();
        // A JLabel is not opaque by default, so the background colour is painted by hand before
        // the text and icon.
        JLabel cubierta = new JLabel(texto, icono, JLabel.CENTER)
        {
            @Override
            protected void paintComponent(Graphics g)
            {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
                super.paintComponent(g);
            }
        };
        cubierta.setBackground(color);
        cubierta.setFont(new Font("Lucida Sans", Font.BOLD, 18));
        cubierta.addMouseListener(new MouseAdapter() {});// bloquea los clics sobre la ventana
        ventana.setGlassPane(cubierta);
        cubierta.setVisible(true);
        execute();
    }

    @Override
    protected void done()
    {
        ventana.setGlassPane(glassPaneAnterior);
        // The restored pane is hidden so the window takes input again.
        glassPaneAnterior.setVisible(false);
        // get rethrows any exception from doInBackground, wrapped, so it is printed here instead
        // of being lost.
        try
        {
            get();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
