/* Stand-in for the host platform: whether a basedata record is held, and by what. */
package kd.bos.basedataref;

public class BaseDataCheckRefrenceResult {
    private RefenceKey refenceKey;

    public boolean isRefence() {
        return refenceKey != null;
    }

    public RefenceKey getRefenceKey() {
        return refenceKey;
    }

    void setRefenceKey(RefenceKey refenceKey) {
        this.refenceKey = refenceKey;
    }

    /** The referencing entity, its table and the column that holds the record. */
    public static class RefenceKey {
        private final String refEntityKey;
        private final String refTable;
        private final String refCol;

        RefenceKey(String refEntityKey, String refTable, String refCol) {
            this.refEntityKey = refEntityKey;
            this.refTable = refTable;
            this.refCol = refCol;
        }

        public String getRefEntityKey() {
            return refEntityKey;
        }

        public String getRefTable() {
            return refTable;
        }

        public String getRefCol() {
            return refCol;
        }
    }
}
