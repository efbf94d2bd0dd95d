package com.bridetra.coolreader.util;

public class Base64 {

    private Base64() {}

    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        if (decoder.op == decoder.output.length) {
            return decoder.output;
        } else {
            byte[] actualOutput = new byte[decoder.op];
            System.arraycopy(decoder.output, 0, actualOutput, 0, decoder.op);
            return actualOutput;
        }
    }

    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);

        int output_len = len / 3 * 4;
        if (encoder.doPadding) {
            switch (len % 3) {
                case 0: break;
                case 1: output_len += 4; break;
                case 2: output_len += 4; break;
            }
        } else {
            switch (len % 3) {
                case 0: break;
                case 1: output_len += 2; break;
                case 2: output_len += 3; break;
            }
        }
        if (encoder.doNewline && len > 0) {
            int lines = (len - 1) / 57 + 1;
            int separator_len = encoder.doCr ? 2 : 1;
            output_len += lines * separator_len;
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);
        assert encoder.op == output_len;

        return encoder.output;
    }
}
