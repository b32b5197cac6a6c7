package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Datos de la empresa; la 1 es la que sale en las etiquetas. */
@Entity
@Table(name = "empresa")
public class Empresa implements Serializable
{
    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "nombre")
    private String nombre;

    public String getNombre()
    {
        return nombre;
    }
}
