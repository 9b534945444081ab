/*
 * Keeps one static selected print service for the application, starting as the system default
 * found when the class loads. listPrinterNames fills the service list that selectPrinter searches,
 * so selectPrinter needs a prior listPrinterNames call. getDefaultChromaticity reads the selected
 * service's default colour mode.
 */
package print.preview;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;

public class PrinterLookup {

    private static PrintService defaultService =
            javax.print.PrintServiceLookup.lookupDefaultPrintService();

    private static PrintService[] services = null;

    public static final String[] listPrinterNames() {
        services = PrintServiceLookup.lookupPrintServices(null,
                new HashPrintRequestAttributeSet());
        String[] printerNames = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            printerNames[i] = services[i].getName();
        }
        return printerNames;
    }

    public static final PrintService getDefaultService() {
        return defaultService;
    }

    public static final String getDefaultServiceName() {
        return defaultService.getName();
    }

    /**
     * Every service with that name is checked and the last match becomes the default; with no
     * match the default stays unchanged.
     */
    public static final void selectPrinter(String printerName) {
        for (int i = 0; i < services.length; i++) {
            if (printerName.equals(services[i].getName())) {
                defaultService = services[i];
            }
        }
    }


    public static final Chromaticity getDefaultChromaticity() {
        // Monochrome is returned when the service gives no default or the lookup throws.
        Chromaticity chromaticity = Chromaticity.MONOCHROME;
        try {
            Chromaticity value =
                    (Chromaticity) defaultService.getDefaultAttributeValue(Chromaticity.class);
            if (value != null) {
                chromaticity = value;
            }
        } catch (Exception e) {
        }
        return chromaticity;
    }

}
