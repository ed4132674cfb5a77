/*
 * Sink for extraction results: a TrackOutput per id and type, a call marking the end of tracks,
 * and a SeekMap.
 */
package player.extractor;

public interface ExtractorOutput {

    void setSeekMap(SeekMap map);

    void endTracks();

    TrackOutput track(int id, int type);

}
