/*
 * Maps 0 to 5 onto 1 to 6 by adding one; any other input gives 1.
 */
package app.parcel;

abstract class StatusMapper {
    static int mapStatus(int status) {
        for (int mapStatus : new int[]{1, 2, 3, 4, 5, 6}) {
            if ((mapStatus == 0 ? null : Integer.valueOf(mapStatus - 1)).intValue() == status) {
                return mapStatus;
            }
        }
        return 1;
    }
}
