/*
 * Turns one text record into six long settings and two strings. The constructor splits on commas,
 * strips spaces, and parses only after isNumeric accepts each of the first six fields.
 */
package com.Alrenor.wallpaper.image.background.wallpaper;

// Parses one comma-separated record of at least eight fields; invalid records leave zeros and empty strings.
public class AdUnit {
    /**
     * True only when Long.parseLong takes the whole string, so "-5" passes while "", "1.5" or a
     * number beyond the long range fails.
     */
    public boolean isNumeric (String value){

        try{
            long d = Long.parseLong(value);
            return true;
        }catch (NumberFormatException ec){
            return false;
        }
    }

    public AdUnit(String line){
        // Trailing empty fields are dropped by split, so "1,2,3,4,5,6,x," gives seven parts and
        // lands in the zeroed branch.
        String[] spl = line.split(",");

        if(spl.length>7){
            if (isNumeric(spl[0].replace(" ","")) && isNumeric(spl[1].replace(" ","")) && isNumeric(spl[2].replace(" ","")) && isNumeric(spl[3].replace(" ","")) && isNumeric(spl[4].replace(" ","")) && isNumeric(spl[5].replace(" ",""))){

                requestCap=Long.parseLong(spl[0].replace(" ",""));
                clickCap=Long.parseLong(spl[1].replace(" ",""));
                plastics=Long.parseLong(spl[2].replace(" ",""));

                offset=Long.parseLong(spl[3].replace(" ",""));

                interval=Long.parseLong(spl[4].replace(" ",""));
                // A parsed interval is at least 1, so "0" or "-3" becomes 1. The zeroed branches
                // leave it at 0.
                if(interval<1){
                    interval=1;
                }

                percent=Long.parseLong(spl[5].replace(" ",""));

                // Type is lowercased so "Banner" and "BANNER" match, while unitId keeps its case.
                type=spl[6].replace(" ","").toLowerCase();

                unitId=spl[7].replace(" ","");

            }
            else{
                requestCap = 0;
                clickCap = 0;
                plastics = 0;
                offset = 0;
                interval = 0;
                percent = 0;
                type = "";
                unitId = "";
            }

        }

        else{
            requestCap = 0;
            clickCap = 0;
            plastics = 0;
            offset = 0;
            interval = 0;
            percent = 0;
            type = "";
            unitId = "";
        }
    }
    long requestCap;
    long clickCap;
    long plastics;
    long offset;
    long interval;
    long percent;
    String type;
    String unitId;
}
