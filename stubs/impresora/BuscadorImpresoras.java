package impresora;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Sustituto (stand-in) de la impresora de etiquetas, que es un dispositivo: registra una sola
 * impresora, ImpresoraArchivo, que guarda en una carpeta cada trabajo que recibe. Solo está en el
 * classpath de las pruebas y del arranque del README.
 */
public class BuscadorImpresoras extends PrintServiceLookup
{
    private static final PrintService IMPRESORA = new ImpresoraArchivo();

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
    {
        return flavor == null || IMPRESORA.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices()
    {
        return new PrintService[] {IMPRESORA};
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
    {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService()
    {
        return IMPRESORA;
    }
}
