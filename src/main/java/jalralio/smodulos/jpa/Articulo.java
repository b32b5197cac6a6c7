/*
 * JPA entity mapped to the articulo table, with one column per field and a key generated by the
 * database. The key has no setter; the provider fills it on insert. Equality and hash use only
 * that key, so two loaded copies of one row compare equal, while an article not yet inserted is
 * equal to no other article.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** Artículo del inventario. */
@Entity
@Table(name = "articulo")
public class Articulo implements Serializable
{
    /**
     * IDENTITY means the database assigns the value on insert; it stays null until
     * ArticuloController.create persists the object.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;
    @Column(name = "clave")
    private String clave;
    /**
     * Can be null: DArticulo stores a blank barcode as null, and the barcode LIKE test never
     * matches a null value.
     */
    @Column(name = "codigo_barras")
    private String codigoBarras;
    @Column(name = "descripcion")
    private String descripcion;
    /**
     * Stored unrounded; ArticuloAuxiliar rounds it to the sale decimals when it is read.
     */
    @Column(name = "precio1")
    private BigDecimal precio1;
    @Column(name = "existencia")
    private BigDecimal existencia;

    public String getClave()
    {
        return clave;
    }

    public void setClave(String clave)
    {
        this.clave = clave;
    }

    public String getCodigoBarras()
    {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras)
    {
        this.codigoBarras = codigoBarras;
    }

    public String getDescripcion()
    {
        return descripcion;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    public BigDecimal getPrecio1()
    {
        return precio1;
    }

    public void setPrecio1(BigDecimal precio1)
    {
        this.precio1 = precio1;
    }

    public BigDecimal getExistencia()
    {
        return existencia;
    }

    public void setExistencia(BigDecimal existencia)
    {
        this.existencia = existencia;
    }

    @Override
    public int hashCode()
    {
        // All unsaved articles hash to 0, which stays consistent with equals because they never
        // compare equal.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object)
    {
        // Dos búsquedas del mismo artículo dan objetos distintos: se comparan por id.
        if (!(object instanceof Articulo))
            return false;
        Articulo other = (Articulo) object;
        return id != null && id.equals(other.id);
    }
}
