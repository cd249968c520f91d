// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.bluetooth.pkt;

import com.kct.command.SequenceFrame;
import com.kct.command.Utils;
import java.util.Arrays;

/** The packets of the Fundo watches' file push. */
public final class FunDo {
    private FunDo() {
    }

    /**
     * One piece of a pushed file: its sequence number, where it sits in the file and its bytes.
     *
     * <pre>
     *   SequenceFrame(sequence, offset (4 bytes) | length (2 bytes)) | data
     * </pre>
     */
    public static final class Packet {
        private final int sequence;
        private final int offset;
        private final byte[] data;

        Packet(int sequence, int offset, byte[] data) {
            this.sequence = sequence;
            this.offset = offset;
            this.data = data;
        }

        public int getSequence() { return sequence; }
        public int getOffset() { return offset; }
        public int getLength() { return data.length; }
        public byte[] getData() { return data.clone(); }

        public byte[] toBytes() {
            byte[] header = new Utils.Writer().u32(offset).u16(data.length).toBytes();
            return Utils.combine(SequenceFrame.build(sequence, header), data);
        }

        /** [bytes] as a packet; IllegalArgumentException when the header and data disagree. */
        public static Packet parse(byte[] bytes) {
            int sequence = SequenceFrame.sequence(bytes);
            Utils.Reader header = new Utils.Reader(SequenceFrame.header(bytes));
            int offset = (int) header.u32();
            int length = header.u16();
            byte[] data = SequenceFrame.payload(bytes);
            if (data.length != length) {
                throw new IllegalArgumentException("packet " + sequence + " says " + length + " bytes, holds " + data.length);
            }
            return new Packet(sequence, offset, data);
        }

        @Override
        public String toString() {
            return "Packet(" + sequence + ", offset " + offset + ", " + data.length + " bytes)";
        }

        /**
         * Cuts a packet out of a file: [length] bytes (fewer at the file's end) from [offset] of the
         * file given to setData.
         */
        public static final class Builder {
            private int sequence;
            private int offset;
            private int length = -1;
            private byte[] source = new byte[0];

            public Builder setSequence(int sequence) {
                this.sequence = sequence;
                return this;
            }

            public Builder setOffset(int offset) {
                this.offset = offset;
                return this;
            }

            public Builder setLength(int length) {
                this.length = length;
                return this;
            }

            public Builder setData(byte[] file) {
                this.source = file == null ? new byte[0] : file;
                return this;
            }

            public Packet build() {
                if (offset < 0 || offset > source.length) {
                    throw new IllegalArgumentException("offset " + offset + " outside " + source.length + " bytes");
                }
                int count = length < 0 ? source.length - offset : Math.min(length, source.length - offset);
                return new Packet(sequence, offset, Arrays.copyOfRange(source, offset, offset + count));
            }
        }
    }
}
