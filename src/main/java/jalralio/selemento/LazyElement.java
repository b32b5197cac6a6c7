package jalralio.selemento;

import java.util.Arrays;

/** Permisos de los paneles. */
public class LazyElement
{
    /** Acciones permitidas, "clase.accion" separadas por comas; las pone el arranque. */
    public static String permisos = "";

    public static boolean tienePermiso(String clase, String accion)
    {
        return Arrays.asList(permisos.split(",")).contains(clase + "." + accion);
    }
}
