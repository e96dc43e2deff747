/*
 * Wraps a WebRTC VideoTrack and records which Callbacks render it, mapping each callback to the
 * VideoRenderer created for it so that exact renderer can later be removed from the track. Adds,
 * removes and replacements go through the Internale helpers, which keep renderMap and the track's
 * renderer list in step. A first-frame listener is attached the same way, as a renderer callback
 * that reports only the first frame it receives.
 */
package org.webrtc.jch;

import com.sohu.jch.rloud.util.NBMLogCat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.VideoRenderer;
import org.webrtc.VideoRenderer.Callbacks;
import org.webrtc.VideoRenderer.I420Frame;
import org.webrtc.VideoTrack;

public class NBMVideoTrack implements NBMVideoTrackIF{

    VideoTrack videoTrack;

    /**
     * Keyed by callback; each callback may appear once, as enforced in addRendererInternale.
     */
    private ConcurrentHashMap<Callbacks,VideoRenderer> renderMap = new ConcurrentHashMap<>();

    //播放第一帧回调
    public interface FirstFrameEvent{
        public void onFirstFrame();
    }

    static class FirstFrameCallBack implements Callbacks{

        private boolean firstFrame = true;
        private FirstFrameEvent event;

        public FirstFrameCallBack(FirstFrameEvent ev){
            event = ev;
        }

        @Override
        public void renderFrame(I420Frame i420Frame) {
            if (event != null) {
                if(firstFrame){
                    event.onFirstFrame();
                }
                firstFrame = false;
            }
            VideoRenderer.renderFrameDone(i420Frame);
        }
    }
    private FirstFrameCallBack firstFrameCallBack = null;

    public NBMVideoTrack(VideoTrack track){
        videoTrack = track;
    }



    /**
     * 断开视频track 和 render的绑定关系
     */
    @Override
    public synchronized void clearTrack(){
        NBMLogCat.log("NBMVideoTrack.clearTrack: ");
        // Iterates a snapshot of the keys because removeRenderInternale removes entries from
        // renderMap during the loop.
        Set<Callbacks> temp = new HashSet<>(renderMap.keySet());
        Iterator<Callbacks> iterator = temp.iterator();
        while (iterator.hasNext()) {
            removeRenderInternale(iterator.next());
        }
        renderMap.clear();
    }

    /**
     * 移除所有callBack 绑定的render
     */
    public synchronized void dispose(){
        // Each pass fetches a fresh iterator and removes its first key, so the loop ends once
        // renderMap is empty.
        while (renderMap.keySet().iterator().hasNext()){
            removeRender(renderMap.keySet().iterator().next());
        }
    }

    /**
     *
     * @return VideoTrack
     */
    synchronized public VideoTrack getVideoTrack(){
        return this.videoTrack;
    }

    /**
     * 激活或取消视频track
     */
    public void setEnabled(boolean enable){
        videoTrack.setEnabled(enable);
    }

    /**
     * 视频track是否激活
     *
     * @return
     */
    public boolean getEnabled(){
        return videoTrack.enabled();
    }

    /**
     * 为当前的track设置一个新的render对象
     * VideoRenderer render :  callBack 构造生成的  VideoRenderer
     * @param callback
     */
    @Override
    synchronized public void addRenderer(Callbacks callback) throws Exception{
       addRendererInternale(callback);
    }

    /**
     * 私有方法，通过callback 构建VideoRenderer render 。支持同时add多个callback
     * 内部使用，被 replaceRender ，addRenderer 等调用
     * @param callback
     * @throws Exception
     */
    synchronized private void addRendererInternale(Callbacks callback) throws Exception{
        // Adding the same callback twice throws instead of attaching a second renderer for it.
        if(renderMap.keySet().contains(callback)){
            throw new Exception("render callBack has already been in the Renderer");
        }
        NBMLogCat.log("NBMVideoTrack.addRendererInternale: [callbacks]- NBMVideoTrack hash: "
                + NBMVideoTrack.this.hashCode()+";  renderMap size : " + renderMap.size()+"; addRender callBack : "+ callback );
        if (callback != null) {
            // The VideoRenderer is stored before it is attached, so removeRenderInternale can find
            // it by its callback.
            VideoRenderer render = new VideoRenderer(callback);
            renderMap.put(callback,render);
            this.addRenderer(render);
        }else{
            throw new Exception("Renderer callback should  not be null.");
        }
    }

    /**
     * Attaches directly to the track without a renderMap entry, so clearTrack, dispose and
     * removeRender never detach a renderer added here.
     */
    public void addRenderer(VideoRenderer render){
        this.videoTrack.addRenderer(render);
    }

    /**
     * 删除callback对应的render
     */
    @Override
    synchronized public void removeRender(Callbacks callback){
        NBMLogCat.log("NBMVideoTrack.removeRender: [callbacks]- " + callback);
        removeRenderInternale(callback);
    }

    /**
     * 私有方法，通过callback将对应的view 渲染去除，必须和 addRendererInternale 成对使用
     * @param callback
     */

    private void removeRenderInternale(Callbacks callback){
        NBMLogCat.log("NBMVideoTrack.removeRenderInternale: [callbacks]- " + callback);
        // A callback with no entry is ignored, so repeated removals have no further effect.
        VideoRenderer render = renderMap.remove(callback);
        if(render != null)
            this.videoTrack.removeRenderer(render);
    }

    /**
     * 替换render对象
     * @param newRenderer
     * @param oldRender
     */
    @Override
    synchronized public void replaceRender(Callbacks newRenderer,Callbacks oldRender) throws Exception {
        // Does nothing when oldRender is not registered; newRenderer is then not added either.
        if(renderMap.keySet().contains(oldRender)) {
            NBMLogCat.log("NBMVideoTrack.replaceRender: [newRenderer, oldRender]-" + newRenderer.toString() + " , " + oldRender.toString());
            removeRender(oldRender);
            addRendererInternale(newRenderer);
        }
    }

    /**
     * 替换此track中的render对象为新的view
     * @param newRenderer
     * @throws Exception
     */
    @Override
    synchronized public void replaceRender(Callbacks newRenderer) throws Exception {
        Iterator<Callbacks> iterator = renderMap.keySet().iterator();
        // Removes at most one existing callback, whichever the map iterates first, which can be a
        // first-frame callback; any others stay attached alongside newRenderer.
        if(iterator.hasNext()) {
            removeRender(iterator.next());
        }
        addRendererInternale(newRenderer);
    }


    public boolean contains(Callbacks callback){
        return renderMap.keySet().contains(callback);
    }

    //设置回调 当video track 播放第一帧时回调此方法返回一条消息
    public void addFirstFrameEvent(FirstFrameEvent ev){
        // Each call creates a new FirstFrameCallBack, so one from an earlier call stays attached
        // but is no longer reachable through removeFirstFrameEvent.
        firstFrameCallBack = new FirstFrameCallBack(ev);
        try {
            addRendererInternale(firstFrameCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFirstFrameEvent(){
        removeRenderInternale(firstFrameCallBack);
    }

}
