package jalralio.sutil;

import java.awt.event.FocusEvent;
import javax.swing.text.JTextComponent;

public class Focus
{
    /** Selecciona el texto del campo que recibe el foco. */
    public static void gainFocus(FocusEvent evt)
    {
        ((JTextComponent) evt.getComponent()).selectAll();
    }
}
