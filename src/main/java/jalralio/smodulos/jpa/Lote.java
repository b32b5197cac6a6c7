/*
 * JPA entity mapped to the lote table, holding a lot number, the article it belongs to through the
 * articulo foreign key, and the current stock, all read-only through getters for lot label
 * printing.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Lote de un artículo con su existencia actual. */
@Entity
@Table(name = "lote")
public class Lote implements Serializable
{
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;
    @Column(name = "num_lote")
    private String numLote;
    @ManyToOne
    @JoinColumn(name = "articulo")
    private Articulo articulo;
    /**
     * Lot labels use the integer part of this value as the copy count, so 3.5 prints three copies
     * and anything below 1 prints none.
     */
    @Column(name = "exis_actual")
    private BigDecimal exisActual;

    public String getNumLote()
    {
        return numLote;
    }

    public Articulo getArticulo()
    {
        return articulo;
    }

    public BigDecimal getExisActual()
    {
        return exisActual;
    }
}
