package jalralio.seimpresoras;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/** Impresora configurada, buscada por su nombre entre las instaladas. */
public class Impresora
{
    private String nombre;
    private boolean abrirCajon;

    public Impresora(String nombre, boolean abrirCajon)
    {
        this.nombre = nombre;
        this.abrirCajon = abrirCajon;
    }

    /** Regresa null si no hay una impresora instalada con ese nombre. */
    public PrintService getPrintService()
    {
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null))
        {
            if (ps.getName().equals(nombre))
                return ps;
        }
        return null;
    }

    public boolean isAbrirCajon()
    {
        return abrirCajon;
    }
}
