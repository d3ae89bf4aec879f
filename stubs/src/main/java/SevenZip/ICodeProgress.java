package SevenZip;

/**
 * Stand-in for SevenZip.ICodeProgress of the LZMA SDK (see Compression/LZMA/Encoder): only named in
 * Encoder.CodeEFSObject, where every caller passes null, so it has no members.
 */
public interface ICodeProgress {
}
