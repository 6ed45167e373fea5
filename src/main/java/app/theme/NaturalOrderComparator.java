/*
 * Orders icon entries by name in natural order. Digit runs compare by numeric value and letters
 * compare case-insensitively. At each position digits sort before other symbols, and those sort
 * before letters. compareItems walks both names with cursors kept in instance fields, and
 * compareNumbers and compareChars move those same cursors, so one instance must not run two
 * comparisons at once.
 */
package app.theme;

import java.util.Comparator;

import model.AppIconEntry;

class NaturalOrderComparator implements Comparator {
    private String left;
    private String right;
    private int leftPos;
    private int rightPos;
    private int leftLen, rightLen;

    /**
     * Leading zeros are skipped and the counts of significant digits are compared first, so "12"
     * sorts after "9". When the values are equal, the raw run length decides, putting "007" before
     * "7" (1 - 3 = -2).
     */
    private int compareNumbers(){
        int leftEnd = leftPos + 1;

        while (leftEnd < leftLen && Character.isDigit(left.charAt(leftEnd)))
            leftEnd++;

        int leftDigits = leftEnd - leftPos;

        while (leftPos < leftEnd && left.charAt(leftPos) == '0'){
            leftPos++;
        }

        int rightEnd = rightPos + 1;
        while (rightEnd < rightLen && Character.isDigit(right.charAt(rightEnd))) {
            rightEnd++;
        }

        int rightDigits = rightEnd - rightPos;
        while (rightPos < rightEnd && right.charAt(rightPos) == '0') {
            rightPos++;
        }

        // 去掉前导零后比较数字位数
        int numLen = (leftEnd - leftPos) - (rightEnd - rightPos);
        if (numLen != 0) {
            return numLen;
        }

        while (leftPos < leftEnd && rightPos < rightEnd) {
            int diff = left.charAt(leftPos++) - right.charAt(rightPos++);
            if (diff != 0) return diff;
        }

        // The cursors end on the last digit of each run because compareItems advances both after
        // this returns.
        leftPos--;
        rightPos--;

        return rightDigits - leftDigits;
    }

    private int compareChars(boolean ignoreCase){
        int diff = 0;
        char leftChar = left.charAt(leftPos);
        char rightChar = right.charAt(rightPos);

        if (leftChar == rightChar) {
            diff = 0;
        } else {
            // Example: 'a' against 'B' becomes 'A' against 'B', giving -1.
            if(ignoreCase) {
                leftChar = Character.toUpperCase(leftChar);
                rightChar = Character.toUpperCase(rightChar);

                if (leftChar != rightChar) {
                    leftChar = Character.toLowerCase(leftChar);
                    rightChar = Character.toLowerCase(rightChar);
                }
            }
            diff = leftChar - rightChar;
        }

		return diff;
	}

    public int compareItems(AppIconEntry leftObj, AppIconEntry rightObj) {
        int result = 0;

        this.left = leftObj.getName();
        this.right = rightObj.getName();
        leftLen = left.length();
        rightLen = right.length();

        rightPos = 0;
        leftPos = 0;

        while ((result == 0) && (leftPos < leftLen) && (rightPos < rightLen)) {
            char leftChar = left.charAt(leftPos);
            char rightChar = right.charAt(rightPos);

            if (Character.isDigit(leftChar)) {
                if (Character.isDigit(rightChar)) {
                    result = compareNumbers();
                } else {
                    result = -1;
                }
            } else if (Character.isLetter(leftChar)) {
                if (Character.isLetter(rightChar)) {
                    result = compareChars(true);
                } else {
                    result = 1;
                }
            } else {
                if (Character.isDigit(rightChar)) {
                    result = 1;
                } else if (Character.isLetter(rightChar)) {
                    result = -1;
                } else {
                    result = compareChars(false);
                }
            }

            leftPos++;
            rightPos++;
        }

        // When one name is a prefix of the other, the shorter one sorts first.
        if (result != 0) return result;
        else return leftLen - rightLen;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Any element that is not an AppIconEntry throws ClassCastException.
        return compareItems((AppIconEntry) o1, (AppIconEntry) o2);
    }
}
