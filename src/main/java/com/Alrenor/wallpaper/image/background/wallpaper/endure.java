package com.Alrenor.wallpaper.image.background.wallpaper;

// Parses one comma-separated record of at least eight fields; invalid records leave zeros and empty strings.
public class endure {
    /**
     * True only for text Long.parseLong accepts: an optional sign and digits within long range.
     * Null, empty or decimal text returns false.
     */
    public boolean isNumeric (String value){

        try{
            long d = Long.parseLong(value);
            return true;
        }catch (NumberFormatException ec){
            return false;
        }
    }

    public endure(String line){
        // split drops trailing empty fields, so a line ending in empty values can fall below eight
        // fields and be treated as invalid.
        String[] spl = line.split(",");

        if(spl.length>7){
            if (isNumeric(spl[0].replace(" ","")) && isNumeric(spl[1].replace(" ","")) && isNumeric(spl[2].replace(" ","")) && isNumeric(spl[3].replace(" ","")) && isNumeric(spl[4].replace(" ","")) && isNumeric(spl[5].replace(" ",""))){

                // Only space characters are removed before parsing, so " 12 " reads as 12, but
                // tabs are kept.
                abundance=Long.parseLong(spl[0].replace(" ",""));
                webmd=Long.parseLong(spl[1].replace(" ",""));
                plastics=Long.parseLong(spl[2].replace(" ",""));

                prabhav=Long.parseLong(spl[3].replace(" ",""));

                attendant=Long.parseLong(spl[4].replace(" ",""));
                // Clamped to a minimum of one, so 0 or -5 is stored as 1.
                if(attendant<1){
                    attendant=1;
                }

                optimism=Long.parseLong(spl[5].replace(" ",""));

                // Stored lowercased with spaces removed, so "Video Ad" becomes "videoad".
                evolved=spl[6].replace(" ","").toLowerCase();

                warranted=spl[7].replace(" ","");

            }
            else{
                abundance = 0;
                webmd = 0;
                plastics = 0;
                prabhav = 0;
                attendant = 0;
                optimism = 0;
                evolved = "";
                warranted = "";
            }

        }

        else{
            abundance = 0;
            webmd = 0;
            plastics = 0;
            prabhav = 0;
            attendant = 0;
            optimism = 0;
            evolved = "";
            warranted = "";
        }
    }
    long abundance;
    long webmd;
    long plastics;
    long prabhav;
    long attendant;
    long optimism;
    String evolved;
    String warranted;
}
