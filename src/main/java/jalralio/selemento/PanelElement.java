package jalralio.selemento;

import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** Base de los paneles del programa; el arranque les da la ventana principal y la fábrica. */
public abstract class PanelElement extends JPanel
{
    private JFrame mainFrame;
    private EntityManagerFactory entityManagerFactory;

    public JFrame getMainFrame()
    {
        return mainFrame;
    }

    public void setMainFrame(JFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public EntityManagerFactory getEntityManagerFactory()
    {
        return entityManagerFactory;
    }

    public void setEntityManagerFactory(EntityManagerFactory emf)
    {
        this.entityManagerFactory = emf;
        initEntityManagerFactory(emf);
    }

    public abstract void initEntityManagerFactory(EntityManagerFactory emf);

    /** Se llama cuando el panel se muestra. */
    public abstract void onSelected();
}
