/*
 * Runs the article lookups and the insert on top of JpaController, each with its own EntityManager
 * closed in finally. Both searches share one JPQL builder in which the campos bit mask turns the
 * key and barcode tests on or off, with results ordered by key.
 */
package jalralio.smodulos.controller;

import java.util.List;
import javax.persistence.EntityManager;

import jalralio.smodulos.jpa.Articulo;

public class ArticuloController extends JpaController
{
    public ArticuloController()
    {
        super(Articulo.class);
    }

    /**
     * Busca el artículo cuya clave (bit 1 de campos) o código de barras (bit 2) es igual al texto.
     * Regresa null si no existe.
     */
    public Articulo buscarArticulo(String texto, int campos)
    {
        // campos & 1 is 1 and campos & 2 is 2 when those bits are set, so campos 3 matches either
        // field and campos 0 matches nothing.
        List<Articulo> l = consultar("(:clave = 1 AND a.clave = :texto) OR (:codigo = 2 AND a.codigoBarras = :texto)",
                texto, campos);
        // With several matches, the one with the lowest key wins because of the ORDER BY.
        return l.isEmpty() ? null : l.get(0);
    }

    /** Artículos cuya descripción o campos (bits como en buscarArticulo) contienen el texto. */
    public List<Articulo> buscarArticulos(String texto, int campos)
    {
        // Text is upper-cased and wrapped in %, so "tor" finds "Tornillo" by description whatever
        // the mask.
        return consultar("UPPER(a.descripcion) LIKE :texto OR (:clave = 1 AND UPPER(a.clave) LIKE :texto)"
                + " OR (:codigo = 2 AND UPPER(a.codigoBarras) LIKE :texto)", "%" + texto.toUpperCase() + "%", campos);
    }

    private List<Articulo> consultar(String condicion, String texto, int campos)
    {
        EntityManager em = getEntityManager();
        try
        {
            // User text enters the query only as the :texto parameter; the condition is always one
            // of the fixed strings above.
            return em.createQuery("SELECT a FROM Articulo a WHERE " + condicion + " ORDER BY a.clave", Articulo.class)
                    .setParameter("clave", campos & 1).setParameter("codigo", campos & 2)
                    .setParameter("texto", texto).getResultList();
        }
        finally
        {
            em.close();
        }
    }

    public void create(Articulo articulo)
    {
        EntityManager em = getEntityManager();
        try
        {
            // If commit throws, the exception propagates and finally still closes the manager.
            em.getTransaction().begin();
            em.persist(articulo);
            em.getTransaction().commit();
        }
        finally
        {
            em.close();
        }
    }
}
