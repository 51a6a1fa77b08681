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
            if (isNumeric(spl[0].replace(" ","")) && isNumeric(spl[1].replace(" ","")) && isNumeric(spl[2].replace(" ","")) && !spl[3].replace(" ","").equals("") && !spl[4].replace(" ","").equals("")){

                // Only space characters are removed before parsing, so " 12 " reads as 12, but
                // tabs are kept.
                sourceId=Long.parseLong(spl[0].replace(" ",""));
                targetId=Long.parseLong(spl[1].replace(" ",""));
                categoryId=Long.parseLong(spl[2].replace(" ",""));

                startTime=Long.parseLong(spl[3].replace(" ",""));

                durationMinutes=Long.parseLong(spl[4].replace(" ",""));
                // Clamped to a minimum of one, so 0 or -5 is stored as 1.
                if(durationMinutes<1){
                    durationMinutes=1;
                }

                endTime=Long.parseLong(spl[5].replace(" ",""));

                // Stored lowercased with spaces removed, so "Video Ad" becomes "videoad".
                type=spl[6].replace(" ","").toLowerCase();

                url=spl[7].replace(" ","");

            }
            else{
                sourceId = 0;
                targetId = 0;
                categoryId = 0;
                startTime = 0;
                durationMinutes = 0;
                endTime = 0;
                type = "";
                url = "";
            }

        }

        else{
            sourceId = 0;
            targetId = 0;
            categoryId = 0;
            startTime = 0;
            durationMinutes = 0;
            endTime = 0;
            type = "";
            url = "";
        }
    }
    long sourceId;
    long targetId;
    long categoryId;
    long startTime;
    long durationMinutes;
    long endTime;
    String type;
    String url;
}
