package jalralio.seimpresoras;

/** Configuración de la impresora de etiquetas; la pone el arranque. */
public class PImpresoras
{
    public static boolean dialogoImpresionEtiqueta;
    public static Impresora iEtiquetas;
    /** 1 Zebra, 0 Brother. */
    public static int tipoEtiqueta;
    /** ZPL de una etiqueta: {0} empresa, {1} descripción, {2} clave, {3} precio, {4} copias. */
    public static String formatoEtiquetaZebra;
    /** Medida de la etiqueta Brother en mm, "ancho x alto". */
    public static String formatoEtiqueta;
}
