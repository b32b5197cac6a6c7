package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Configuración de venta; la 1 da los decimales de los precios. */
@Entity
@Table(name = "venta_conf")
public class VentaConf implements Serializable
{
    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "decimales")
    private int decimales;

    public int getDecimales()
    {
        return decimales;
    }
}
