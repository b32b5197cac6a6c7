/*
 * Writes each print job to files in the folder named by the system property impresora.carpeta, not
 * to a device. Raw byte documents are saved as a .raw file. Printable documents are drawn page by
 * page into PNG images at twice the page size in points. Each file name joins the current time
 * with a counter shared by all jobs.
 */
package impresora;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Sustituto (stand-in) de la impresora de etiquetas: escribe cada trabajo en la carpeta de la
 * propiedad del sistema impresora.carpeta (por omisión "impresiones"): los bytes tal como llegan en
 * trabajo-N.raw, y las páginas de un Printable como imágenes trabajo-N-P.png.
 */
public class ImpresoraArchivo implements PrintService
{
    public static final String NOMBRE = "Impresora de Etiquetas";
    private static final DocFlavor[] FLAVORS = {DocFlavor.BYTE_ARRAY.AUTOSENSE, DocFlavor.SERVICE_FORMATTED.PRINTABLE,
            DocFlavor.SERVICE_FORMATTED.PAGEABLE};
    private static int trabajos;

    private static synchronized File archivo(String sufijo)
    {
        File carpeta = new File(System.getProperty("impresora.carpeta", "impresiones"));
        carpeta.mkdirs();
        return new File(carpeta, "trabajo-" + System.currentTimeMillis() + "-" + (++trabajos) + sufijo);
    }

    /** Dibuja cada página del Printable a 144 ppp en el área de MediaPrintableArea (o una carta). */
    private static void imprimirPaginas(Printable printable, PrintRequestAttributeSet atributos) throws Exception
    {
        PageFormat pf = new PageFormat();
        MediaPrintableArea area = atributos == null ? null : (MediaPrintableArea) atributos.get(MediaPrintableArea.class);
        if (area != null)
        {
            Paper papel = new Paper();
            float[] a = area.getPrintableArea(MediaPrintableArea.INCH);
            papel.setSize((a[0] + a[2]) * 72, (a[1] + a[3]) * 72);
            papel.setImageableArea(a[0] * 72, a[1] * 72, a[2] * 72, a[3] * 72);
            pf.setPaper(papel);
        }
        String base = archivo("").getPath();
        for (int pagina = 0; ; pagina++)
        {
            BufferedImage img = new BufferedImage((int) pf.getWidth() * 2, (int) pf.getHeight() * 2, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.scale(2, 2);
            if (printable.print(g, pf, pagina) == Printable.NO_SUCH_PAGE)
                return;
            ImageIO.write(img, "png", new File(base + "-" + (pagina + 1) + ".png"));
        }
    }

    @Override
    public DocPrintJob createPrintJob()
    {
        return new DocPrintJob()
        {
            @Override
            public void print(Doc doc, PrintRequestAttributeSet atributos) throws PrintException
            {
                try
                {
                    // A Pageable that is not also a Printable gets a PrintException here, even
                    // though the PAGEABLE flavor is advertised as supported.
                    if (doc.getPrintData() instanceof Printable)
                        imprimirPaginas((Printable) doc.getPrintData(), atributos);
                    else if (doc.getPrintData() instanceof byte[])
                        Files.write(archivo(".raw").toPath(), (byte[]) doc.getPrintData());
                    else
                        throw new PrintException("Formato no soportado: " + doc.getDocFlavor());
                }
                catch (PrintException e)
                {
                    throw e;
                }
                catch (Exception e)
                {
                    throw new PrintException(e);
                }
            }

            @Override
            public PrintService getPrintService()
            {
                return ImpresoraArchivo.this;
            }

            @Override
            public PrintJobAttributeSet getAttributes()
            {
                return new HashPrintJobAttributeSet();
            }

            @Override
            public void addPrintJobListener(PrintJobListener listener)
            {
            }

            @Override
            public void removePrintJobListener(PrintJobListener listener)
            {
            }

            @Override
            public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes)
            {
            }

            @Override
            public void removePrintJobAttributeListener(PrintJobAttributeListener listener)
            {
            }
        };
    }

    @Override
    public String getName()
    {
        return NOMBRE;
    }

    @Override
    public PrintServiceAttributeSet getAttributes()
    {
        return new HashPrintServiceAttributeSet(new PrinterName(NOMBRE, null));
    }

    @Override
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
    {
        return category.cast(getAttributes().get(category));
    }

    @Override
    public DocFlavor[] getSupportedDocFlavors()
    {
        return FLAVORS.clone();
    }

    @Override
    public boolean isDocFlavorSupported(DocFlavor flavor)
    {
        for (DocFlavor f : FLAVORS)
            if (f.equals(flavor))
                return true;
        return false;
    }

    @Override
    public Class<?>[] getSupportedAttributeCategories()
    {
        return new Class<?>[] {MediaPrintableArea.class};
    }

    @Override
    public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
    {
        return category == MediaPrintableArea.class;
    }

    /**
     * This always gives null, even for MediaPrintableArea, which the service reports as a
     * supported category.
     */
    @Override
    public Object getDefaultAttributeValue(Class<? extends Attribute> category)
    {
        return null;
    }

    @Override
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes)
    {
        return null;
    }

    @Override
    public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes)
    {
        return attrval instanceof MediaPrintableArea;
    }

    @Override
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
    {
        return null;
    }

    @Override
    public ServiceUIFactory getServiceUIFactory()
    {
        return null;
    }

    @Override
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
    {
    }

    @Override
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
    {
    }
}
