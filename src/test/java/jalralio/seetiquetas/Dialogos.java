/*
 * A daemon thread polls every 50 ms for showing JDialogs it has not handled yet. A JOptionPane
 * with DEFAULT_OPTION gets OK at once; any other dialog takes the next queued answer, or waits for
 * a later pass if the queue is empty. Each option pane's text is recorded in mensajes before it is
 * answered, and the answer is applied on the event thread.
 */
package jalralio.seetiquetas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.fail;

/**
 * Contesta desde otro hilo los diálogos modales de las pruebas. Los mensajes se aceptan solos; las
 * demás respuestas se dan en orden con responder().
 */
class Dialogos
{
    /**
     * Written by the polling thread and read by the test thread, hence a copy-on-write list.
     */
    static final List<String> mensajes = new CopyOnWriteArrayList<String>();
    private static final Queue<Object> respuestas = new ConcurrentLinkedQueue<Object>();
    /**
     * Weak keys let windows be collected. Hidden windows are dropped on each pass, so a dialog
     * shown again is answered again.
     */
    private static final Set<Window> atendidos = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());

    static
    {
        Thread hilo = new Thread(() -> {
            while (true)
            {
                atender();
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        });
        // Daemon, so this endless loop does not keep the JVM alive after the tests.
        hilo.setDaemon(true);
        hilo.start();
    }

    /** Integer: opción de una confirmación; File: carpeta de un JFileChooser; Consumer: lo que se hace en otro diálogo. */
    static void responder(Object... r)
    {
        respuestas.addAll(Arrays.asList(r));
    }

    static void limpiar()
    {
        mensajes.clear();
        respuestas.clear();
    }

    @SuppressWarnings("unchecked")
    private static void atender()
    {
        atendidos.removeIf(w -> !w.isShowing());
        for (Window w : Window.getWindows())
        {
            if (!(w instanceof JDialog) || !w.isShowing() || atendidos.contains(w))
                continue;
            // The first content-pane child decides the answer: a JOptionPane takes an Integer, a
            // JFileChooser takes a File, and any other dialog takes a Consumer.
            Component c = ((JDialog) w).getContentPane().getComponent(0);
            boolean mensaje = c instanceof JOptionPane && ((JOptionPane) c).getOptionType() == JOptionPane.DEFAULT_OPTION;
            Object r = mensaje ? Integer.valueOf(JOptionPane.OK_OPTION) : respuestas.poll();
            // Unanswered dialogs stay unmarked, so they are retried on the next pass once
            // responder adds an answer.
            if (r == null)
                continue;
            atendidos.add(w);
            if (c instanceof JOptionPane)
                mensajes.add(String.valueOf(((JOptionPane) c).getMessage()));
            SwingUtilities.invokeLater(() -> {
                // Setting the option pane's value closes its dialog and becomes the choice
                // returned to the caller.
                if (c instanceof JOptionPane)
                    ((JOptionPane) c).setValue(r);
                else if (r instanceof File)
                {
                    ((JFileChooser) c).setSelectedFile((File) r);
                    ((JFileChooser) c).approveSelection();
                }
                else
                    ((Consumer<JDialog>) r).accept((JDialog) w);
            });
        }
    }

    static void esperar(BooleanSupplier condicion)
    {
        // Up to 300 checks 50 ms apart, about 15 seconds, then one final check before failing with
        // the messages seen.
        for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        if (!condicion.getAsBoolean())
            fail("No se cumplió la espera; mensajes: " + mensajes);
    }

    static void esperarMensaje(String texto)
    {
        esperar(() -> mensajes.contains(texto));
    }

    /** El primer componente del tipo dado dentro del contenedor. */
    static <T> T buscar(Container c, Class<T> tipo)
    {
        for (Component hijo : c.getComponents())
        {
            if (tipo.isInstance(hijo))
                return tipo.cast(hijo);
            // Depth-first: a match nested in an earlier child wins over a later sibling.
            T t = hijo instanceof Container ? buscar((Container) hijo, tipo) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    static void clic(Container c, String texto)
    {
        for (Component hijo : c.getComponents())
        {
            // Every button whose text matches is clicked, not only the first, and the search
            // continues into nested containers.
            if (hijo instanceof AbstractButton && texto.equals(((AbstractButton) hijo).getText()))
                ((AbstractButton) hijo).doClick();
            else if (hijo instanceof Container)
                clic((Container) hijo, texto);
        }
    }
}
