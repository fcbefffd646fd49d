/*
 * Shared base for the models below: it checks for blank strings and empty lists, maps null strings
 * to "", and formats decimals, with the String form returning "0.00" for blank input before it
 * parses the value.
 */
package com.minobex.models;

import java.text.DecimalFormat;
import java.util.List;

public class BaseModel {

    public boolean isValidString(String str) {

        if (str == null || str.trim().isEmpty()) {
            return false;
        }

        return true;
    }

    public boolean isValidList(List l) {

        if (l == null || l.size() <= 0) {
            return false;
        }

        return true;
    }


    public String getValidDecimalFormat(String value) {

        if (!isValidString(value)) {
            return "0.00";
        }

        Double valueNF = Double.parseDouble(value);

        return getValidDecimalFormat(valueNF);
    }

    public String getValidDecimalFormat(double value) {

        // The pattern #.## keeps at most two fraction digits and drops trailing zeros, so 3.456
        // gives 3.46 and 2.50 gives 2.5.
        return new DecimalFormat("#.##").format(value);

    }

    public String getValidString(String str) {

        if (str == null) {
            return "";
        }

        return str;
    }
}
