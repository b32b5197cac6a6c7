package jalralio.system;

import java.text.DecimalFormat;

public class CurrencySystem
{
    /** Precio con dos decimales y sin signo de moneda. */
    public static DecimalFormat getSimpleDecimalFormat()
    {
        return new DecimalFormat("0.00");
    }
}
