/*
 * Keeps a registry of the local video track, remote video tracks keyed by stream id, and remote
 * audio tracks with their data pipes, and applies renderer swaps and teardown across them. Errors
 * thrown while swapping renderers go to the TrackActionListener, which is also asked whether a
 * stream's peer still exists before a renderer is attached to it. Video map operations and
 * renderer swaps are synchronized on this object; the audio maps are concurrent maps updated
 * without that lock.
 */
package org.webrtc.jch;

import com.sohu.jch.rloud.util.NBMLogCat;

import java.util.HashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.webrtc.AudioDataPipe;
import org.webrtc.AudioTrack;
import org.webrtc.VideoRenderer.Callbacks;

public class NBMMediaTrackAction{

    public interface TrackActionListener{
        public void onTrackActionError(Exception e);
        public boolean isPeerExist(String streamId);
    };
    private static NBMMediaTrackAction instance;
    private HashMap<String, NBMVideoTrack> remoteVideoTracks = null;
    private NBMVideoTrack localVideoTrack;
    private String localStreamId;
    private TrackActionListener listener;
    private ConcurrentSkipListMap<String, AudioTrack> audioTracks = new ConcurrentSkipListMap<>();
    private ConcurrentSkipListMap<String, AudioDataPipe> audioPipes = new ConcurrentSkipListMap<>();

    public NBMMediaTrackAction(){
        remoteVideoTracks = new HashMap<String, NBMVideoTrack>();
    }

    public void addListener(TrackActionListener l){
        listener = l;
    }

    /**
     * Creates the shared instance on first call; the constructor stays public, so other instances
     * can also exist.
     */
    public static NBMMediaTrackAction getInstance(){
        if(instance == null){
            instance = new NBMMediaTrackAction();
        }
        return instance;
    }
    public void setLocalVideoTrack(String streamId, NBMVideoTrack localVideoTrack) {
        this.localStreamId = streamId;
        this.localVideoTrack = localVideoTrack;
    }

    public synchronized void addRemoteVideoTrack(String streamId, NBMVideoTrack track) {
        remoteVideoTracks.put(streamId, track);
    }

    public synchronized NBMVideoTrack removeRemoteVideoTrack(String streamId){
        return remoteVideoTracks.remove(streamId);
    }

    /**
     * Local swaps only on the local track; remote swaps oldRender for newRenderer on every remote
     * track that holds oldRender. The listener must be set before a failure reaches the catch.
     */
    public synchronized void replaceVideoRenderer(Callbacks newRenderer, Callbacks oldRender, boolean local) {
        try{
            if (local) {
                if (localVideoTrack != null) {
                    localVideoTrack.replaceRender(newRenderer,oldRender);
                }
            }else{
                for(NBMVideoTrack track : remoteVideoTracks.values()){
                    if(track.contains(oldRender)) {
                        track.replaceRender(newRenderer, oldRender);
                    }
                }
            }
        }catch (Exception e){
            listener.onTrackActionError(e);
        }
    }

    /**
     * Replaces a renderer on each track whose peer still exists; each remote track gets its own
     * VideoRenderer wrapping the same newRenderer callback.
     */
    public synchronized void replaceVideoRenderer(Callbacks newRenderer, boolean local){
        try{
            if(local){
                if(localVideoTrack != null){
                    if(listener.isPeerExist(this.localStreamId)){
                        localVideoTrack.replaceRender(newRenderer);
                    }
                }
            }else{
                for(String streamId : remoteVideoTracks.keySet()){
                    if(listener.isPeerExist(streamId)) {
                        remoteVideoTracks.get(streamId).replaceRender(newRenderer);
                    }
                }
            }
        }catch (Exception e){
            listener.onTrackActionError(e);
        }
    }

    /**
     * Removing the given renderer is followed by clearTrack, so every other renderer on a matching
     * track is detached too, while the track stays in the map.
     */
    public synchronized void removeRemoteVideoRenderer(Callbacks render){
        for(NBMVideoTrack track : remoteVideoTracks.values()){
            if(track.contains(render)) {
                track.removeRender(render);
                track.clearTrack();
            }
        }
    }

    public void clearLocalVideoTrack(){
        localStreamId = null;
        if(localVideoTrack != null){
            localVideoTrack.clearTrack();
        }
        localVideoTrack = null;
    }

    public synchronized void clearRemoteVideoTrack(String streamId){
        NBMVideoTrack track = remoteVideoTracks.remove(streamId);
        if(track != null){
            track.clearTrack();
        }
    }

    public synchronized void clearAllTracks(){
        NBMLogCat.log("NBMMediaTrackAction.clearAllTracks: ");
        // The local track is emptied of renderers but its reference is kept, unlike in
        // clearLocalVideoTrack.
        if(localVideoTrack != null)
            localVideoTrack.clearTrack();
        for(NBMVideoTrack track : remoteVideoTracks.values()){
            track.clearTrack();
        }
        remoteVideoTracks.clear();

        for(AudioTrack track : audioTracks.values()){
            track.dispose();
        }
        audioTracks.clear();
        // Pipes are dropped from the map here without removeDataPipe; their tracks have already
        // been disposed above.
        audioPipes.clear();
        NBMLogCat.log("NBMMediaTrackAction.clearAllTracks: done");
    }


    public void addAudioPipe(String streamId, AudioDataPipe pipe, AudioTrack audioTrack){
        // A second call with the same streamId replaces both map entries.
        audioTracks.put(streamId, audioTrack);
        audioPipes.put(streamId,pipe);
        audioTrack.addDataPipe(pipe);
    }

    public void removeAudioPipe(String streamId){
        AudioTrack track = audioTracks.remove(streamId);
        AudioDataPipe pipe = audioPipes.remove(streamId);
        // Detaches only when both a track and a pipe were registered for streamId.
        if(track != null && pipe != null) {
            track.removeDataPipe(pipe);
        }
    }
}
