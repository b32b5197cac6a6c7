/*
 * Holds a subclass's entity class and factory, and finds one entity by primary key.
 * setEntityManagerFactory must run before any query, because getEntityManager uses the factory
 * directly. Each call opens a new manager that the caller must close.
 */
package jalralio.smodulos.controller;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/** Base de los controladores: guarda la fábrica y busca una entidad por su id. */
public class JpaController
{
    private final Class<?> entidad;
    private EntityManagerFactory emf;

    public JpaController(Class<?> entidad)
    {
        this.entidad = entidad;
    }

    public void setEntityManagerFactory(EntityManagerFactory emf)
    {
        this.emf = emf;
    }

    public EntityManager getEntityManager()
    {
        return emf.createEntityManager();
    }

    public Object find(Object id)
    {
        EntityManager em = getEntityManager();
        try
        {
            // Null when no row has that id; the result is detached once the manager closes.
            return em.find(entidad, id);
        }
        finally
        {
            em.close();
        }
    }
}
