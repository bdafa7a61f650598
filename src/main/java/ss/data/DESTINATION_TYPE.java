/*
 * Interface of ten int codes, 0 to 9, naming destination kinds; implementing classes can use them
 * unqualified.
 */
package ss.data;

public interface DESTINATION_TYPE
{
  int DEST_BLACKMAGIC = 0;
  int DEST_LOCALQUEUE = 1;
  int DEST_REMOTEQUEUE = 2;
  int DEST_FTP = 3;
  int DEST_LOCALFILE = 4;
  int DEST_REMOTEFILE = 5;
  int DEST_TCPPORT = 6;
  int DEST_SCSI = 7;
  int DEST_PAP = 8;
  int DEST_CMD = 9;
}
