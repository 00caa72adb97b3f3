/*
 * A StatusCallback that carries download progress. DownloadStatus holds a fixed total size and a
 * running count of received bytes that readers raise through addReceived. ProgressInputStream
 * creates one per stream and passes that same mutable instance to statusCallback after each read.
 */
package com.renrelor.net;

public interface ProgressCallback extends StatusCallback<ProgressCallback.DownloadStatus> {

    public final static class DownloadStatus {
        private long receivedSize;
        private long totalSize;

        public DownloadStatus(long totalSize) {
            this.totalSize = totalSize;
            receivedSize = 0;
        }

        public final long getTotalSize() {
            return totalSize;
        }

        public final void addReceived(long received) {
            this.receivedSize += received;
        }

        public final long getReceivedSize() {
            return receivedSize;
        }

        /**
         * Integer percent, truncated: 1536 of 2048 bytes gives 75. A total of 0 makes the long
         * division throw ArithmeticException.
         */
        public final  long getPercent(){
           return receivedSize*100/totalSize;
        }

        @Override
        public final String toString() {
            return String
                    .format("StoreStatus-->totalSize:%1$d  receivedSize:%2$d",
                            totalSize,receivedSize);
        }
    }
}
