/*
 * Writes a single-track MP4 video file into one fixed byte buffer. initWriter lays down ftyp, free
 * and an empty mdat header; writeChunk then records each frame's offset and size and skips over
 * its bytes without writing them; endWrite patches the mdat size and appends the moov metadata
 * built from those records. Every write goes through the big-endian put helpers, which advance
 * _bufIndex; container boxes write a zero size, then their children, and updateSize back-fills the
 * length. MP4Thread.isH264 picks an avc1 entry built from SPS/PPS or an mp4v entry with esds built
 * from DesInfo, so the matching setter must run before endWrite.
 */
package com.mp4.maker;

public class MP4Chunk {

    /**
     * Frames per file: sizes the per-frame arrays and is written as the sample count in stts, stsz
     * and stco and as the duration in frame ticks.
     */
    public int _gopSize;
    private int iFps = 6;
    private int iWidth = 352;
    private int iHeight = 288;
    /**
     * Size and buffer offset of each recorded frame, indexed by _frmIndex and read back in full by
     * writeStszTag and writeStcoTag.
     */
    private int _frameSize[];
    private int _frameIndex[];
    /**
     * Bytes of frame data since the last reset; writeTailer adds the 8-byte mdat header to it.
     */
    private int _mdatSize = 0;
    private int _bufIndex = 0;
    private int _frmIndex;
    private byte[] _chunkBuf;
    /**
     * Offset of the mdat size field, kept so writeTailer can back-fill it once all frames are in.
     */
    private int _mdatSizePos;
    private byte[] DesInfo;
    private byte[] SPS;
    private byte[] PPS;

    public MP4Chunk(int iGopLen, int iBufLen) {
        _gopSize = iGopLen;
        _frameSize = new int[iGopLen];
        _frameIndex = new int[iGopLen];
        _chunkBuf = new byte[iBufLen];
    }

    private int writeEsdsTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("esds");
        put_be32(0);
        put_byte(0x03);
        put_be24(0x808080);
        // The size bytes assume DesInfo is short enough that length + 32 fits in one byte, which
        // limits it to 223 bytes.
        put_byte(DesInfo.length + 32);
        put_be24(0x0000);
        put_byte(0x04);
        put_be24(0x808080);
        // Each length byte counts the bytes after it in its descriptor: for a 10-byte DesInfo the
        // three are 42, 28 and 10.
        put_byte(DesInfo.length + 18);
        put_byte(0x20);
        put_byte(0x11);
        put_be24(0x0000);
        put_be32(0x000000);
        put_be32(0x000000);
        put_byte(0x05);
        put_be24(0x808080);
        put_byte(DesInfo.length);
        System.arraycopy(DesInfo, 0, _chunkBuf, _bufIndex, DesInfo.length);
        _bufIndex += DesInfo.length;
        put_be32(0x06808080);
        put_be16(0x0102);
        return updateSize(old_pos);
    }

    private void writeIODS() {
        // Fixed 24-byte box: 8-byte header plus 16 bytes of fixed content, so no updateSize pass
        // is needed.
        put_be32(0x00000018);
        put_tag("iods");
        put_be32(0x00000000);
        put_be32(0x10808080);
        put_byte(0x07);
        put_be32(0x004FFFFF);
        put_be24(0x0FF5FF);
    }

    private int writeMPEG4VideoTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("mp4v");
        put_be32(0);
        put_be16(0);
        put_be16(0x0001);
        put_be16(0);
        put_be16(0);
        put_be32(0);
        put_be32(0);
        put_be32(0);
        put_be16(iWidth);
        // The short cast makes no difference, because put_be16 keeps only the low 16 bits either
        // way.
        put_be16((short) iHeight);
        put_be32(0x00480000);
        put_be32(0x00480000);
        put_be32(0);
        put_be16(0x01);
        byte[] mpeg4StringHold = new byte[32];
        // A 32-byte run of zeros: one from put_byte and 31 copied from the freshly allocated
        // array.
        put_byte(0);
        System.arraycopy(mpeg4StringHold, 0, _chunkBuf, _bufIndex, mpeg4StringHold.length - 1);
        _bufIndex += mpeg4StringHold.length - 1;
        put_be16(24);
        put_be16(0xFFFF);
        writeEsdsTag();
        return updateSize(old_pos);
    }

    public void endWrite(int fileSize) {
        // The caller's fileSize becomes the write position, so moov is appended there and
        // getChunkSize afterwards returns fileSize plus the moov size.
        _bufIndex = fileSize;
        writeTailer();
    }

    public byte[] getChunkBuf() {
        return _chunkBuf;
    }

    public int getChunkSize() {
        return _bufIndex;
    }

    public void initWriter(int iFramePerSecond, int iFrameWidth, int iFrameHeight) {
        iFps = iFramePerSecond;
        iWidth = iFrameWidth;
        iHeight = iFrameHeight;
        // Positions are reset before the header is written, so every file begins at offset 0 of
        // the buffer.
        resetChunk();
        writeHeader();
    }

    protected void put_Array(byte[] b) {
        for (int i = 0; i < b.length; ++i) {
            put_byte(b[i]);
        }
    }

    protected void put_be16(int i) {
        // High byte first: 0x1234 writes 12 then 34, and put_byte keeps the low 8 bits of each
        // shift.
        put_byte(i >> 8);
        put_byte(i);
    }

    protected void put_be24(int i) {
        put_be16(i >> 8);
        put_byte(i);
    }

    protected int put_be32(int val) {
        put_byte(val >> 24);
        put_byte(val >> 16);
        put_byte(val >> 8);
        put_byte(val);
        return 4;
    }

    protected void put_byte(int i) {
        // An out-of-range _bufIndex throws ArrayIndexOutOfBoundsException; the buffer never grows,
        // so iBufLen must cover the header, all frames and moov.
        _chunkBuf[_bufIndex] = (byte) i;
        _bufIndex++;
    }

    protected void put_le16(int i) {
        // Little-endian counterparts of the be helpers: 0x1234 writes 34 then 12.
        put_byte(i);
        put_byte(i >> 8);
    }

    protected void put_le24(int i) {
        put_le16(i & 0xFFFF);
        put_byte(i >> 16);
    }

    protected void put_le32(int val) {
        put_byte(val);
        put_byte(val >> 8);
        put_byte(val >> 16);
        put_byte(val >> 24);
    }

    protected void put_tag(String tag) {
        if (tag == null)
            return;
        // getBytes uses the platform default charset; the ASCII tags used here give one byte per
        // character, which the fixed box sizes rely on.
        byte[] b = tag.getBytes();
        for (int i = 0; i < b.length; ++i) {
            put_byte(b[i]);
        }
    }

    public void resetChunk() {
        // The per-frame arrays are not cleared; their entries are overwritten as new frames are
        // recorded.
        _mdatSize = 0;
        _bufIndex = 0;
        _frmIndex = 0;
    }

    public void setDesInfo(byte[] in_desinfo) {
        DesInfo = in_desinfo;
    }

    public void setSPSandPPS(byte[] in_sps, byte[] in_pps) {
        SPS = in_sps;
        PPS = in_pps;
    }

    protected int updateSize(int pos) {
        // Example: a box begun at 100 with the write position now at 140 gets 40 written into
        // bytes 100–103, and writing resumes at 140.
        int curpos;
        int size;
        curpos = _bufIndex;
        size = curpos - pos;

        _bufIndex = pos;
        put_be32(size);
        _bufIndex = curpos;

        return  size;
    }

    protected int writeAvccTag() {
        int old_pos = _bufIndex;

        put_be32(0);
        put_tag("avcC");
        put_byte(0x01);
        put_byte(0x42);
        put_byte(0xE0);
        put_byte(0x14);
        put_byte(0xFF);
        put_byte(0xE1); /* sps */
        // SPS and PPS lengths go in as 16-bit values ahead of their raw bytes; both must be set
        // through setSPSandPPS when isH264 is on.
        put_be16(SPS.length);
        System.arraycopy(SPS, 0, _chunkBuf, _bufIndex, SPS.length);
        _bufIndex += SPS.length;
        put_byte(0x01); /* pps */
        put_be16(PPS.length);
        System.arraycopy(PPS, 0, _chunkBuf, _bufIndex, PPS.length);
        _bufIndex += PPS.length;
        return updateSize(old_pos);
    }

    /* 加入一个帧到chunk; 返回值总是 0 */
    public short writeChunk(int iFrameType, int iFrameSize) {
        // Once _gopSize frames are recorded, the next call of any type restarts the file at offset
        // 0 over the old contents; with _gopSize 2, the call after the second type-0 frame resets.
        if (_frmIndex >= _gopSize) {
            resetChunk();
            writeHeader();
        }
        // Only type-0 frames enter the sample tables; frames of other types still advance the
        // position and count toward the mdat size.
        if (iFrameType == 0) {
            _frameSize[_frmIndex] = iFrameSize;
            _frameIndex[_frmIndex] = _bufIndex;
            ++_frmIndex;
        }
        // The frame bytes are not written here; the position only moves past them.
        _bufIndex += iFrameSize;
        _mdatSize += iFrameSize;
        return 0;
    }

    protected int writeDinfTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("dinf");
        writeDrefTag();
        return updateSize(old_pos);
    }

    protected int writeDrefTag() {
        // Fixed 28 bytes: 16 for the dref header and entry count, plus a 12-byte url entry.
        put_be32(28);
        put_tag("dref");
        put_be32(0);
        put_be32(1);
        put_be32(12);
        put_tag("url ");
        put_be32(1);
        return 28;
    }

    protected int writeFreeTag() {
        put_be32(8);
        put_tag("free");

        return 8;
    }

    protected int writeFtypTag() {
        // Comes to 20 bytes: 8-byte header, major brand, 4-byte version and one compatible brand.
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("ftyp");
        put_tag("isom");
        put_be32(0x00000200);
        put_tag("mp41");
        return updateSize(old_pos);
    }

    protected int writeHdlrTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("hdlr");
        put_be32(0);
        put_be32(0);
        put_tag("vide");
        put_be32(0);
        put_be32(0);
        put_be32(0);
        put_tag("VideoHandler");
        // Zero terminator for the handler name; the box totals 45 bytes.
        put_byte(0);
        return updateSize(old_pos);
    }

    protected void writeHeader() {
        writeFtypTag();
        writeFreeTag();
        writeMdatTag();
    }

    protected void writeMdatTag() {
        _mdatSizePos = _bufIndex;

        put_be32(0);
        put_tag("mdat");
    }

    protected int writeMdhdTag() {
        // The time scale is iFps and the duration is _gopSize ticks, so 30 frames at 6 fps last 5
        // seconds; the box is a fixed 32 bytes.
        put_be32(0x00000020);
        put_tag("mdhd");
        put_byte(0);
        put_be24(0);
        put_be32(0);
        put_be32(0);
        put_be32(iFps);
        put_be32(_gopSize);
        put_be16(0);
        put_be16(0);
        return 32;
    }

    protected int writeMdiaTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("mdia");
        writeMdhdTag();
        writeHdlrTag();
        writeMinfTag();
        return updateSize(old_pos);
    }

    protected int writeMinfTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("minf");
        writeVmhdTag();
        writeDinfTag();
        writeStblTag();
        return updateSize(old_pos);
    }

    protected int writeMoovTag() {
        int old_pos = _bufIndex;

        put_be32(0);
        put_tag("moov");
        writeMvhdTag();
        // The iods box is written only on the mp4v path.
        if (!MP4Thread.isH264)
            writeIODS();
        writeTrakTag();
        return updateSize(old_pos);
    }

    protected int writeMvhdTag() {
        int old_pos = _bufIndex;
        // 0x6C = 108, the byte count of the fields below; updateSize rewrites the same value.
        put_be32(0x0000006C);
        put_tag("mvhd");
        put_byte(0); /* version */
        put_be24(0); /* flags */
        put_be32(0); /* creation date */
        put_be32(0); /* modification date */
        put_be32(iFps); /* time scale */
        put_be32(_gopSize); /* duration */
        put_be32(0x00010000); /* preferred rate */
        put_be16(0x0100); /* preferred volume */
        put_be16(0); /* reserved */
        put_be32(0); /* reserved */
        put_be32(0); /* reserved */
        put_be32(0x00010000); /* matrix structure */
        put_be32(0); /* matrix structure */
        put_be32(0); /* matrix structure */
        put_be32(0); /* matrix structure */
        put_be32(0x00010000); /* matrix structure */
        put_be32(0); /* matrix structure */
        put_be32(0); /* matrix structure */
        put_be32(0); /* matrix structure */
        put_be32(0x40000000); /* matrix structure */
        put_be32(0); /* reserved */
        put_be32(0); /* reserved */
        put_be32(0); /* reserved */
        put_be32(0); /* reserved */
        put_be32(0); /* reserved */
        put_be32(0); /* reserved */
        put_be32(2); /* next stream (reserved) */
        return updateSize(old_pos);
    }

    protected int writePacket() {
        return 0;
    }

    protected int writeSmhdTag() {
        put_be32(0x00000010);
        put_tag("smhd");
        put_be32(0);
        put_be32(0);
        return 16;
    }

    protected int writeStblTag() {
        // All sample tables describe _gopSize samples. Each frame lasts one tick, sits in its own
        // chunk at the offset recorded by writeChunk, and only sample 1 is marked as a sync
        // sample.
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("stbl");
        writeStsdTag();
        writeSttsTag();
        writeStssTag();
        writeStscTag();
        writeStszTag();
        writeStcoTag();
        return updateSize(old_pos);
    }

    protected int writeStcoTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("stco");
        put_be32(0); /* version & flags */
        // Offsets are absolute buffer positions, which hold as file offsets because the file
        // starts at buffer offset 0.
        put_be32(_gopSize); /* entry count */
        for (int i = 0; i < _gopSize; ++i) {
            put_be32(_frameIndex[i]); /* chunk offset */
        }
        return updateSize(old_pos);
    }

    protected int writeStscTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("stsc");
        put_be32(0); /* version & flags */
        // One rule covers all chunks: one sample per chunk, matching stco's one offset per frame.
        put_be32(1); /* entry count */
        put_be32(1); /* first chunk */
        put_be32(1); /* samples per chunk */
        put_be32(1); /* sample description index */
        return updateSize(old_pos);
    }

    protected int writeStsdTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("stsd");
        put_be32(0); /* version & flags */
        put_be32(1); /* entry count */
        if (MP4Thread.isH264) {
            writeVidoTag();
        } else {
            writeMPEG4VideoTag();
        }
        return updateSize(old_pos);
    }

    protected int writeStssTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("stss");
        put_be32(0); /* version & flags */
        put_be32(1); /* entry count */
        put_be32(1); /* sync sample */
        return updateSize(old_pos);
    }

    protected int writeStszTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("stsz");
        put_be32(0); /* version & flags */
        // A zero sample size means each sample's size is listed below.
        put_be32(0); /* sample size */
        put_be32(_gopSize); /* sample count */
        for (int i = 0; i < _gopSize; ++i) {
            put_be32(_frameSize[i]); /* frame size */
        }
        return updateSize(old_pos);
    }

    protected int writeSttsTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("stts");
        put_be32(0); /* version & flags */
        put_be32(1); /* entry count */
        put_be32(_gopSize); /* sample count */
        // Each sample lasts one tick of the iFps time scale, i.e. 1/iFps seconds.
        put_be32(1); /* frame duration */
        return updateSize(old_pos);
    }

    protected int writeTailer() {
        int curpos = _bufIndex;

        // The mdat size is the frame bytes plus its own 8-byte header: frames of 1000 and 500
        // bytes give 1508. The method returns the moov size, not a position.
        _bufIndex = _mdatSizePos;
        put_be32(_mdatSize + 8);
        _bufIndex = curpos;

        curpos = writeMoovTag();
        return curpos;
    }

    protected int writeTkhdTag() {
        // Fixed 0x5C = 92 bytes, matching the fields written below.
        put_be32(0x0000005C);
        put_tag("tkhd");
        put_byte(0);
        put_be24(0x00F);
        put_be32(0); /* creation time */
        put_be32(0); /* modification time */
        put_be32(1); /* track id */
        put_be32(0);
        put_be32(_gopSize); /* duration */
        put_be32(0); /* reserved */
        put_be32(0); /* reserved */
        put_be32(0); /* reserved */
        put_be16(0);
        put_be16(0);
        put_be32(0x00010000); /* matrix */
        put_be32(0); /* matrix */
        put_be32(0); /* matrix */
        put_be32(0); /* matrix */
        put_be32(0x00010000); /* matrix */
        put_be32(0); /* matrix */
        put_be32(0); /* matrix */
        put_be32(0); /* matrix */
        put_be32(0x40000000); /* matrix */
        // Width and height are 16.16 fixed point: 352 becomes 0x01600000.
        put_be32(iWidth * 65536);  /* width */
        put_be32(iHeight * 65536); /* height */
        return 0x5C;
    }

    protected int writeTrakTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("trak");
        writeTkhdTag();
        writeMdiaTag();
        writeUDta();
        return updateSize(old_pos);
    }

    protected int writeUDta() {
        // A 20-byte box holding one empty 12-byte name child.
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("udta");
        put_be32(12);
        put_tag("name");
        put_be32(0);
        return updateSize(old_pos);
    }

    protected int writeVidoTag() {
        int old_pos = _bufIndex;
        put_be32(0);
        put_tag("avc1");
        put_be32(0);
        put_be16(0);
        put_be16(0x0001);
        put_be16(0);
        put_be16(0);
        put_be32(0);
        put_be32(0);
        put_be32(0);
        put_be16((short) iWidth);
        put_be16((short) iHeight);
        put_be32(0x00480000);
        put_be32(0x00480000);
        put_be32(0);
        put_be16(0x01);
        // Same 32-byte zero run as in the mp4v entry.
        byte[] h264StringHold = new byte[32];
        put_byte(0);
        System.arraycopy(h264StringHold, 0, _chunkBuf, _bufIndex, h264StringHold.length - 1);
        _bufIndex += h264StringHold.length - 1;
        put_be16(24);
        put_be16(0xFFFF);
        writeAvccTag();
        return updateSize(old_pos);
    }

    protected int writeVmhdTag() {
        put_be32(0x00000014);
        put_tag("vmhd");
        put_be32(1);
        put_be32(0);
        put_be32(0);
        return 20;
    }
}
