/*
 * Talks to a meter card over NFC IsoDep, sending APDU-style byte frames and turning each reply
 * into a CardResultCode. readMeterInfo goes first. It saves the card id in savedId, runs
 * selectCard and activate, then splits a 64-byte header into info, which the serial, manufacturer,
 * vendor and meter-name getters format without contacting the card. getIdentifier, readFeedback
 * and writeFeedback each re-read the id and proceed only when it equals savedId. Each exchange
 * opens and closes the connection itself and uses the shared command, scratch, lc, le and status
 * fields, which reset clears first, so calls on one instance must not overlap.
 */
package $;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import app.core.CardReader;
import app.core.CardResponse;
import app.core.CardResultCode;

import com.zaltevex.electricity.card.nfc.CardException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class MeterCardReader implements CardReader {

    private Tag tag;

    public MeterCardReader(Tag tag) {
        this.tag = tag;
    }

    /**
     * 0 after parseResponse accepts a non-empty reply and -1 for a null or empty one; reset sets
     * it back to 0.
     */
    byte status;

    /**
     * Read only by readFeedback, where the second feedback area starts at card offset segmentCount
     * * 80, which is 1280 with 16.
     */
    byte segmentCount = 16;

    byte typeLength = 2;

    byte lengthOffset = 3;

    byte timeout = 60;

     /**
      * Code from the last public operation, overwritten by each call.
      */
     CardResultCode result;

    /**
     * Size of cardId and savedId and the number of bytes idMatches compares.
     */
    int idLength = 10;

    byte lc;

    byte le;

     int retryCount = 3;

     MeterInfo info = new MeterInfo();

     /**
      * First 8 of the 10 card-id bytes, filled by getIdentifier.
      */
     byte[] identifier;

    byte[] label;

     /**
      * Allocated anew on each readFeedback call and returned as the response data.
      */
     byte[] feedback;

    /**
     * Upper-case digit table that toHex indexes with each 4-bit nibble.
     */
    static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static int delay = 1000;

    /**
     * Outgoing frame. writeBlocks and readBlock replace it with a right-sized array, and reset
     * zero-fills whatever array it currently holds.
     */
    byte[] command = new byte[100];
    byte[] scratch = new byte[100];
    byte[] cardId = new byte[idLength];
    /**
     * Id captured by readMeterInfo, which is the reference idMatches compares cardId against.
     */
    byte[] savedId = new byte[idLength];
    byte[] block1 = new byte[16];
    byte[] block2 = new byte[16];
    byte[] block3 = new byte[16];


    /**
     * Maps a signed byte to 0..255, e.g. -112 becomes 144, so toHex can shift and index without a
     * negative value.
     */
    private int toUnsigned(byte b) {
        int i = b;
        if (i < 0) {
            i += 256;
        }

        return i;
    }

    /**
     * Sends an empty frame over a fresh connection and succeeds only on a 90 00 status trailer.
     * IOException and CardException both become CARD_APDU_ERROR. readMeterInfo runs this right
     * after saving the id.
     */
    private CardResultCode selectCard() {
        CardResultCode result = CardResultCode.CARD_APDU_ERROR;
        reset();
        lc = 0x07;
        try {
            IsoDep isoDep = IsoDepUtil.getIsoDep(tag);
            isoDep.connect();
            byte[] responseFrame = isoDep.transceive(new byte[]{});
            // parseResponse takes the last two bytes as sw2 and sw1.
            ApduResponse resp = parseResponse(responseFrame);


            isoDep.close();
            status = (byte) resp.getStatus();
            if (status == 0) {
                // -112 is 0x90 as a signed byte, so only sw1 0x90 with sw2 0x00 counts as success.
                if ((resp.getSw2() == 0) && (resp.getSw1() == -112)) {
                    result = CardResultCode.SUCCESSFUL;
                } else {
                    result = CardResultCode.CARD_APDU_ERROR;
                }
            } else {
                result = CardResultCode.CARD_APDU_ERROR;
            }
        } catch (IOException e) {
            result = CardResultCode.CARD_APDU_ERROR;
        } catch (CardException e) {
            e.printStackTrace();
            result = CardResultCode.CARD_APDU_ERROR;
        }
        return result;
    }

    /**
     * Builds a frame of CLA 0, INS 0xD6, the offset split into P1 and P2, and count, followed by
     * count data bytes. The data is taken from newData starting at index blocK, the same value as
     * the card offset, because blocK advances with k. For example, blocK 256 with count 64 sends
     * newData[256..319]. If newData runs out first, the remaining frame bytes stay zero.
     */
    private CardResultCode writeBlocks(int blocK, int count, byte... newData) {
        CardResultCode result = CardResultCode.CARD_APDU_ERROR;

        reset();
        byte[] commands = new byte[5 + count];
        command = commands;
        int pos = 0;
        command[pos++] = 0;
        command[pos++] = (byte) 0xD6;
        // P1 is the high byte and P2 the low byte of the offset, e.g. 1216 (0x04C0) gives P1 0x04
        // and P2 0xC0.
        command[pos++] = ((byte) (blocK >> 8));
        command[pos++] = ((byte) (blocK & 0x00FF));
        command[pos++] = (byte) (count);
        for (int k = 5; (k < command.length) && (blocK < newData.length); k++, blocK++) {
            command[k] = newData[blocK];
        }
        lc = (byte) (commands.length & 0xFF);
        try {
            IsoDep isoDep = IsoDepUtil.getIsoDep(tag);
            isoDep.connect();
            byte[] responseFrame = isoDep.transceive(command);
            ApduResponse resp = parseResponse(responseFrame);


            isoDep.close();
            status = (byte) resp.getStatus();
            if (status == 0) {
                if ((resp.getSw2() == 0) && (resp.getSw1() == -112)) {
                    result = CardResultCode.SUCCESSFUL;
                } else {
                    result = CardResultCode.CARD_APDU_ERROR;
                }
            } else {
                result = CardResultCode.CARD_APDU_ERROR;
            }
        } catch (IOException e) {
            result = CardResultCode.CARD_APDU_ERROR;
        } catch (CardException e) {
            e.printStackTrace();
            result = CardResultCode.CARD_APDU_ERROR;
        }
        return result;
    }

    /**
     * Sends CLA 0, INS 0xB0, the P1/P2 offset and the expected length, then copies the reply's
     * data part into read at start. Success here depends only on a non-empty data part that fits,
     * not on sw1 and sw2. A reply with no data gives CARD_APDU_ERROR.
     */
    private CardResultCode readBlock(int block, int count, byte[] read, int start) {
        CardResultCode result = CardResultCode.CARD_APDU_ERROR;
        reset();
        byte[] commands = new byte[5];
        command = commands;
        int pos = 0;
        command[pos++] = 0;                 //CLA
        command[pos++] = (byte) 0xB0;      //INS
        command[pos++] = ((byte) (block >> 8)); //P1 for block
        command[pos++] = ((byte) (block & 0x00FF));//P2 for block
        command[pos++] = ((byte) count);
        lc = (byte) commands.length;
        try {
            IsoDep isoDep = IsoDepUtil.getIsoDep(tag);
            isoDep.connect();
            byte[] responseFrame = isoDep.transceive(command);
            ApduResponse resp = parseResponse(responseFrame);
            isoDep.close();
            status = (byte) resp.getStatus();
            if (status == 0) {
                if (resp.getDataLength() > 0) {
                    byte[] data = resp.getData();
                    int length = resp.getDataLength();
                    // Rejects data that would overrun read, e.g. 64 bytes at start 1520 in a
                    // 1536-byte buffer, since only 16 bytes remain.
                    if (data == null || length > data.length || start < 0 || length > read.length - start) {
                        result = CardResultCode.CARD_APDU_ERROR;
                    } else if (data.length > 0) {
                        System.arraycopy(data, 0, read, start, length);
                        result = CardResultCode.SUCCESSFUL;
                    } else {
                        result = CardResultCode.READ_VENDOR_ERROR;
                    }
                } else {
                    result = CardResultCode.CARD_APDU_ERROR;
                }
            } else {
                result = CardResultCode.CARD_APDU_ERROR;
            }
        } catch (CardException e) {
            result = CardResultCode.CARD_APDU_ERROR;
        } catch (IOException e) {
            result = CardResultCode.CARD_APDU_ERROR;
        }
        return result;
    }

    /**
     * Fetches the card id: an empty frame, then on a 90 00 trailer the first read.length bytes of
     * the reply data are copied into read. A reply with fewer data bytes than read fails and
     * leaves read untouched.
     */
    private CardResultCode readCardId(byte[] read) {
        CardResultCode result = CardResultCode.CARD_APDU_ERROR;
        reset();
        try {
            IsoDep isoDep = IsoDepUtil.getIsoDep(tag);
            // Closing first drops any connection still open before reconnecting.
            isoDep.close();
            isoDep.connect();

            byte[] responseFrame = isoDep.transceive(new byte[]{});
            ApduResponse resp = parseResponse(responseFrame);
            isoDep.close();
            status = (byte) resp.getStatus();
            if (status == 0) {
                byte[] data = resp.getData();
                if ((resp.getSw2() == 0) && (resp.getSw1() == -112)
                        && data != null && data.length >= read.length) {
                    System.arraycopy(data, 0, read, 0, read.length);
                    result = CardResultCode.SUCCESSFUL;
                } else {
                    result = CardResultCode.CARD_APDU_ERROR;
                }
            } else {
                result = CardResultCode.CARD_APDU_ERROR;
            }
        } catch (IOException e) {
            result = CardResultCode.CARD_APDU_ERROR;
        } catch (CardException e) {
            e.printStackTrace();
            result = CardResultCode.CARD_APDU_ERROR;
        }

        return result;
    }

    /**
     * Same empty-frame exchange and 90 00 test as selectCard. readMeterInfo runs it after
     * selectCard, and writeFeedback runs it before re-reading the id.
     */
    private CardResultCode activate() {
        CardResultCode result = CardResultCode.CARD_APDU_ERROR;
        reset();
        lc = 0x07;
        try {
            IsoDep isoDep = IsoDepUtil.getIsoDep(tag);
            isoDep.connect();
            byte[] responseFrame = isoDep.transceive(new byte[]{});
            ApduResponse resp = parseResponse(responseFrame);
            isoDep.close();
            status = (byte) resp.getStatus();
            if (status == 0) {
                if ((resp.getSw2() == 0) && (resp.getSw1() == -112)) {
                    result = CardResultCode.SUCCESSFUL;
                } else {
                    result = CardResultCode.CARD_APDU_ERROR;
                }
            } else {
                result = CardResultCode.CARD_APDU_ERROR;
            }
        } catch (IOException e) {
            result = CardResultCode.CARD_APDU_ERROR;
        } catch (CardException e) {
            e.printStackTrace();
            result = CardResultCode.CARD_APDU_ERROR;
        }

        return result;
    }

    /**
     * Two upper-case hex characters per byte, high nibble first, e.g. bytes {0x0A, 0xF3} give
     * "0AF3".
     */
    private String toHex(byte[] in) {
        final char[] hex = new char[in.length * 2];

        for (int i = 0; i < in.length; i++) {
            int v = toUnsigned(in[i]);
            hex[i * 2] = HEX_DIGITS[v >> 4];
            hex[i * 2 + 1] = HEX_DIGITS[v & 0xf];
        }

        return new String(hex);
    }

    /**
     * Decodes the bytes as US-ASCII, one character per byte.
     */
    private String toAscii(byte[] in) {
        final String ascii = new String(in, Charset.forName("US-ASCII"));
        return ascii.replaceAll("", "");
    }


    /**
     * Runs at the start of every exchange so no frame bytes, lengths or status from an earlier
     * exchange carry over. command is zeroed at its current size.
     */
    private void reset() {
        Arrays.fill(command, (byte) 0);
        Arrays.fill(scratch, (byte) 0);
        lc = 0;
        le = 0;
        status = 0x00;
    }


    /**
     * Returns 0 at the first of the idLength bytes where cardId and savedId differ, or 1 if all
     * match.
     */
    private byte idMatches() {
        for (byte i = 0; i < idLength; i++) {
            if (savedId[i] != cardId[i]) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * The last byte becomes sw2, the one before it sw1, and anything earlier becomes data. For
     * example, {0x11, 0x22, 0x90, 0x00} gives data {0x11, 0x22}, sw1 0x90 and sw2 0x00. A 2-byte
     * reply sets no data, and a null or empty one sets only status -1.
     */
    private ApduResponse parseResponse(byte[] readCard) {
        ApduResponse resp = new ApduResponse();
        if ((readCard == null) || (readCard.length <= 0)) {
            resp.setStatus(-1);
        } else {
            if (readCard.length > 2) {
                byte[] data = new byte[readCard.length - 2];
                System.arraycopy(readCard, 0, data, 0, readCard.length - 2);
                resp.setData(data);
                resp.setDataLength(data.length);
            }
            resp.setSw2(readCard[readCard.length - 1]);
            resp.setSw1(readCard[readCard.length - 2]);
            resp.setStatus(0);
        }
        return resp;
    }


    /**
     * Hex of the 6 serial bytes readMeterInfo stored; the card is not contacted and the code is
     * always SUCCESSFUL.
     */
    @Override
    public CardResponse getSerial() {
        CardResponse read = new CardResponse();
        byte[] seriaN = info.serial;
        byte[] copySernL = new byte[seriaN.length];
        System.arraycopy(seriaN, 0, copySernL, 0, seriaN.length);
        read.setText(toHex(copySernL));
        read.setResultCode(CardResultCode.SUCCESSFUL);
        return read;
    }

    @Override
    public CardResponse getManufacturer() {
        // Hex of the 2 manufacturer bytes taken from header offset 24.
        CardResponse read = new CardResponse();
        byte[] manufacturer = info.manufacturer;
        System.arraycopy(manufacturer, 0, manufacturer, 0, manufacturer.length);
        read.setText(toHex(manufacturer));
        read.setResultCode(CardResultCode.SUCCESSFUL);
        return read;
    }

    @Override
    public CardResponse getVendorName() {
        // ASCII text of the 16 vendor-name bytes from header offset 48.
        CardResponse read = new CardResponse();
        byte[] vendor = info.vendorName;
        byte[] copyVendor = new byte[vendor.length];
        System.arraycopy(vendor, 0, copyVendor, 0, vendor.length);
        read.setText(toAscii(copyVendor));
        read.setResultCode(CardResultCode.SUCCESSFUL);
        return read;
    }

    @Override
    public CardResponse getMeterName() {
        // ASCII text of the 16 meter-name bytes from header offset 32.
        CardResponse read = new CardResponse();
        byte[] meterName = info.meterName;
        byte[] copyName = new byte[meterName.length];
        System.arraycopy(meterName, 0, copyName, 0, meterName.length);
        read.setText(toAscii(copyName));
        read.setResultCode(CardResultCode.SUCCESSFUL);
        return read;
    }

    /**
     * Re-reads the id and, if it equals savedId, returns its first 8 bytes as hex. A different
     * card gives CARD_UNINITIALIZED, and a failed read gives READ_IDENTIFIER_ERROR with no text.
     */
    @Override
    public CardResponse getIdentifier() {
        CardResponse read = new CardResponse();
        CommandFrame frame = new CommandFrame();
        ApduResponse resp = new ApduResponse();
        // Zeroing first means a failed read leaves zeros, not an earlier id, in cardId.
        Arrays.fill(cardId, (byte) 0);
        result = readCardId(cardId);
        if (result == CardResultCode.SUCCESSFUL) {
            if (idMatches() != 0) {
                identifier = new byte[8];
                System.arraycopy(cardId, 0, identifier, 0, identifier.length);
                CardResponse readResult = new CardResponse();
                readResult.setResultCode(CardResultCode.SUCCESSFUL);
                readResult.setText(toHex(identifier));
                return readResult;
            } else {
                read = new CardResponse();
                read.setResultCode(CardResultCode.CARD_UNINITIALIZED);
                read.setText(CardResultCode.CARD_UNINITIALIZED.toString());
                return read;
            }
        } else {
            read = new CardResponse();
            read.setResultCode(CardResultCode.READ_IDENTIFIER_ERROR);
            return read;
        }

    }

    /**
     * After the id check, fills a 1536-byte buffer in 25 reads and stops at the first failure.
     * Four 64-byte reads at offsets 0..192 plus a 16-byte read at 256 fill bytes 0..271. Nineteen
     * 64-byte reads from card offset 1280 + 64j plus a 48-byte read fill bytes 272..1535.
     */
    @Override
    public CardResponse readFeedback() {
        CardResponse read = new CardResponse();
        Arrays.fill(cardId, (byte) 0);
        result = readCardId(cardId);
        if (result == CardResultCode.SUCCESSFUL) {
            if (idMatches() != 0) {
                feedback = new byte[1536];
                byte j = 0;
                byte i = 0;
                for (i = 0; i < 4; i++) {
                    result = readBlock(i * 64, 64, feedback, i * 64);
                    if (result != CardResultCode.SUCCESSFUL) {
                        read = new CardResponse();
                        read.setResultCode(CardResultCode.READ_METER_FEEDBACK_ERROR);
                        read.setText(CardResultCode.READ_METER_FEEDBACK_ERROR.toString());
                        return read;
                    }
                }
                // i is 4 after the loop, so this reads 16 bytes from card offset 256 into buffer
                // offset 256.
                result = readBlock(i * 64, 16, feedback, i * 64);
                if (result != CardResultCode.SUCCESSFUL) {
                    read = new CardResponse();
                    read.setResultCode(CardResultCode.READ_METER_FEEDBACK_ERROR);
                    read.setText(CardResultCode.READ_METER_FEEDBACK_ERROR.toString());
                    return read;
                }
                // The second area is read from card offset segmentCount * 80 into the buffer after the first 272 bytes.
                for (j = 0; j <= 18; j++) {
                    result = readBlock(segmentCount * 80 + (j * 64), 64, feedback, 272 + (j * 64));
                    if (result != CardResultCode.SUCCESSFUL) {
                        read = new CardResponse();
                        read.setResultCode(CardResultCode.READ_METER_FEEDBACK_ERROR);
                        read.setText(CardResultCode.READ_METER_FEEDBACK_ERROR.toString());
                        return read;
                    }
                }
                // j is 19 after the loop: card offset 1280 + 1216 = 2496, buffer offset 1488, and
                // the 48 bytes end exactly at 1536.
                result = readBlock(segmentCount * 80 + (j * 64), 48, feedback, 272 + (j * 64));
                if (result != CardResultCode.SUCCESSFUL) {
                    read = new CardResponse();
                    read.setResultCode(CardResultCode.READ_METER_FEEDBACK_ERROR);
                    read.setText(CardResultCode.READ_METER_FEEDBACK_ERROR.toString());
                    return read;
                }
                CardResponse readResult = new CardResponse();
                readResult.setResultCode(CardResultCode.SUCCESSFUL);

                readResult.setData(feedback);
                String s = toHex(feedback);
                return readResult;
            } else {
                read = new CardResponse();
                read.setResultCode(CardResultCode.READ_IDENTIFIER_ERROR);
                read.setText(CardResultCode.READ_IDENTIFIER_ERROR.toString());
                return read;
            }
        } else {
            read = new CardResponse();
            read.setResultCode(CardResultCode.READ_IDENTIFIER_ERROR);
            read.setText(CardResultCode.READ_IDENTIFIER_ERROR.toString());
            return read;
        }

    }

    /**
     * Zeroes both ids, checks that the tag yields an IsoDep, reads and saves the id, runs
     * selectCard and then activate, and reads the 64-byte header at offset 0. The header is split
     * into info as: 0..9 header, 10..15 headerTail, 16..23 issuerCode, 24..25 manufacturer, 26..31
     * serial, 32..47 meterName, 48..63 vendorName.
     */
    @Override
    public CardResponse readMeterInfo() {
        CardResponse readResult = new CardResponse();
        Arrays.fill(cardId, (byte) 0);
        Arrays.fill(savedId, (byte) 0);
        try {
            // Only probes for IsoDep support; any exception becomes READ_IDENTIFIER_ERROR before
            // the card is contacted.
            IsoDepUtil.getIsoDep(tag);
        } catch (Exception e) {
            readResult = new CardResponse();
            readResult.setResultCode(CardResultCode.READ_IDENTIFIER_ERROR);
            readResult.setText(CardResultCode.READ_IDENTIFIER_ERROR.toString());
            return readResult;
        }
        result = readCardId(cardId);
        if (result == CardResultCode.SUCCESSFUL) {
            // savedId is what getIdentifier, readFeedback and writeFeedback later compare the
            // card's id against.
            System.arraycopy(cardId, 0, savedId, 0, cardId.length);
            result = selectCard();
            if (result == CardResultCode.SUCCESSFUL) {
                result = activate();
                if (result == CardResultCode.SUCCESSFUL) {
                    Arrays.fill(cardId, (byte) 0);
                    byte[] data = new byte[64];
                    result = readBlock(0, 64, data, 0);
                    // The split runs before result is checked, so after a failed read info is
                    // overwritten with zeros from the fresh data array.
                    System.arraycopy(data, 0, info.header, 0, 10);
                    System.arraycopy(data, 10, info.headerTail, 0, 6);
                    System.arraycopy(data, 16, info.issuerCode, 0, 8);
                    System.arraycopy(data, 24, info.manufacturer, 0, 2);
                    System.arraycopy(data, 26, info.serial, 0, 6);
                    System.arraycopy(data, 32, info.meterName, 0, 16);
                    System.arraycopy(data, 48, info.vendorName, 0, 16);
                    if (result == CardResultCode.SUCCESSFUL) {
                        byte[] v = info.issuerCode;
                        // Only an issuer code whose first seven bytes equal this fixed prefix
                        // succeeds, with the prefix as the text; any other gets UN_ISSUED_CARD.
                        if (v[0] == 'E' && v[1] == 'M' && v[2] == 'G'
                                && v[3] == '-' && v[4] == 'S' && v[5] == 'E'
                                && v[6] == 'E') {
                            label = new byte[7];
                            System.arraycopy(v, 0, label, 0, 7);
                            readResult = new CardResponse();
                            readResult.setResultCode(CardResultCode.SUCCESSFUL);
                            readResult.setText(toAscii(label));
                        } else {
                            // label gets a fixed byte string, while the response text is the
                            // UN_ISSUED_CARD name.
                            label = new byte[29];
                            label[0] = 67;
                            label[1] = 97;
                            label[2] = 114;
                            label[3] = 100;
                            label[4] = 32;
                            label[5] = 78;
                            label[6] = 111;
                            label[7] = 116;
                            label[8] = 32;
                            label[9] = 73;
                            label[10] = 115;
                            label[11] = 115;
                            label[12] = 117;
                            label[13] = 101;
                            label[14] = 100;
                            label[15] = 32;
                            label[16] = 98;
                            label[17] = 121;
                            label[18] = 32;
                            label[19] = 86;
                            label[20] = 101;
                            label[21] = 110;
                            label[22] = 100;
                            label[23] = 111;
                            label[24] = 114;
                            label[25] = 91;
                            label[26] = 51;
                            label[27] = 50;
                            label[28] = 93;
                            readResult = new CardResponse();
                            readResult.setResultCode(CardResultCode.UN_ISSUED_CARD);
                            readResult.setText(CardResultCode.UN_ISSUED_CARD.toString());
                        }
                    } else {
                        readResult = new CardResponse();
                        readResult.setResultCode(CardResultCode.READ_VENDOR_ERROR);
                        readResult.setText(CardResultCode.READ_VENDOR_ERROR.toString());
                    }
                } else {
                    readResult = new CardResponse();
                    // Failures from selectCard or activate pass their own code through.
                    readResult.setResultCode(result);
                    readResult.setText(result.toString());
                }
            } else {
                readResult = new CardResponse();
                readResult.setResultCode(result);
                readResult.setText(result.toString());
            }
        } else {
            readResult = new CardResponse();
            readResult.setResultCode(CardResultCode.READ_IDENTIFIER_ERROR);
            readResult.setText(CardResultCode.READ_IDENTIFIER_ERROR.toString());
        }

        return readResult;
    }

    /**
     * Runs activate, re-reads the id and requires it to equal savedId before writing. Block i is
     * sent from feedBack offset i * 64 to the same card offset, so all 20 blocks take feedBack
     * bytes 0..1279, and bytes past the end of a shorter array go out as zeros. Writing stops at
     * the first failed block with WRITING_CHARGE_ERROR.
     */
    @Override
    public CardResultCode writeFeedback(byte[] feedBack) {
        byte[] newFeedBack = feedBack;
        Arrays.fill(cardId, (byte) 0);
        result = activate();
        if (result == CardResultCode.SUCCESSFUL) {
            if (readCardId(cardId) == CardResultCode.SUCCESSFUL) {
                if (idMatches() != 0) {
                    // Blocks 4..19 are written before blocks 0..3.
                    for (byte i = 4; i <= 19; i++) {

                        // Block i covers card offsets i * 64 to i * 64 + 63, e.g. block 19 is
                        // 1216..1279.
                        if (writeBlocks(i * 64, 64, newFeedBack) != CardResultCode.SUCCESSFUL) {
                            return CardResultCode.WRITING_CHARGE_ERROR;
                        }
                    }

                    for (byte j = 0; j <= 3; j++) {
                        if (writeBlocks(j * 64, 64, newFeedBack) != CardResultCode.SUCCESSFUL) {
                            return CardResultCode.WRITING_CHARGE_ERROR;
                        }

                    }
                    return CardResultCode.SUCCESSFUL;
                } else {
                    return CardResultCode.CARD_UNINITIALIZED;
                }
            } else {
                return CardResultCode.READ_IDENTIFIER_ERROR;
            }
        } else {
            // An activate failure is also reported as READ_IDENTIFIER_ERROR.
            return CardResultCode.READ_IDENTIFIER_ERROR;
        }
    }
}
