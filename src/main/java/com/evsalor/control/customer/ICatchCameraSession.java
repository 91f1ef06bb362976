/*
 * Wraps a native camera session id and hands out the feature clients that work on it. The
 * constructor asks JNI for the id, and a negative id marks the session as unusable. Callers must
 * call prepareSession with a supported transport before the client getters return anything but
 * null. That call opens the native link and builds the five clients on the shared id.
 * destroySession releases the native session.
 */
package com.evsalor.control.customer;

import com.evsalor.control.core.feature.ICatchCameraControlImpl;
import com.evsalor.control.core.feature.ICatchCameraInfoImpl;
import com.evsalor.control.core.feature.ICatchCameraPlaybackImpl;
import com.evsalor.control.core.feature.ICatchCameraPropertyImpl;
import com.evsalor.control.core.feature.ICatchCameraStateImpl;
import com.evsalor.control.core.feature.ICatchSingletonFactory;
import com.evsalor.control.core.jni.JCameraSession;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;
import com.evsalor.reliant.customer.transport.ICatchUsbScsiTransport;

public class ICatchCameraSession
{
    /**
     * Set once in the constructor and never changed, so a failed native create stays invalid for
     * the object's whole life.
     */
    private int sessionID;
    /**
     * The five client fields stay null until prepareSession succeeds.
     */
    private ICatchCameraControl controlClient;
    private ICatchCameraInfo infoClient;
    private ICatchCameraPlayback playbackClient;
    private ICatchCameraProperty propertyClient;
    private ICatchCameraState stateClient;
    
    /**
     * Guards the getters and checkConnection so that no call with an invalid id reaches native
     * code.
     */
    private void checkSession() throws IchInvalidSessionException {
    	if(this.sessionID < 0) {
    		throw new IchInvalidSessionException();
    	}
    }
    
    public ICatchCameraSession()
	{
    	this.sessionID = JCameraSession.createJniSession_Jni();
	}
    
    public static ICatchCameraSession createSession() {
    	return new ICatchCameraSession();
    }
    
    /**
     * Static and separate from any session: the singleton factory picks the helper by transport.
     */
    public static ICatchCameraAssist getCameraAssist(ICatchITransport transport) throws IchInvalidArgumentException {
    	return ICatchSingletonFactory.getInstance().getCameraAssist(transport);
    }
    
    public static ICatchCameraConfig getCameraConfig(ICatchITransport transport) throws IchInvalidArgumentException {
    	return ICatchSingletonFactory.getInstance().getCameraConfig(transport);
    }
    
    public boolean checkConnection() throws IchInvalidSessionException {
    	this.checkSession();
    	return JCameraSession.checkConnection_Jni(this.sessionID);
    }
    
    public boolean destroySession() throws IchInvalidSessionException
    {
    	// An id that was never valid counts as already destroyed. Otherwise the native result is
    	// returned, and the id is not cleared, so a second call reaches native code again.
    	if(this.sessionID < 0) {
    		return true;
    	}
		return JCameraSession.destroySession_Jni(this.sessionID);
	}
    
    /**
     * Passing checkSession does not mean the session is prepared; without prepareSession this
     * returns null.
     */
    public ICatchCameraControl getControlClient() throws IchInvalidSessionException {
    	this.checkSession();
    	return this.controlClient;
    }

    public ICatchCameraInfo getInfoClient() throws IchInvalidSessionException {
    	this.checkSession();
    	return this.infoClient;
    }
    
    public ICatchCameraPlayback getPlaybackClient() throws IchInvalidSessionException {
    	this.checkSession();
    	return this.playbackClient;
    }
    
    public ICatchCameraProperty getPropertyClient() throws IchInvalidSessionException {
    	this.checkSession();
    	return this.propertyClient;
    }
    
    public ICatchCameraState getStateClient() throws IchInvalidSessionException {
    	this.checkSession();
    	return this.stateClient;
    }
    
    /**
     * This method does not call checkSession, so a negative id is passed straight to native code.
     * A negative native result returns false and leaves the existing clients unchanged.
     */
    public boolean prepareSession(ICatchITransport transport) throws IchTransportException {
    	int ret = 0;
    	if(transport instanceof ICatchINETTransport) {
    		String ipaddr = ((ICatchINETTransport)transport).getIpAddress();
    		// Only the IP address is sent; the two empty strings fill the remaining native
    		// parameters.
    		ret = JCameraSession.prepareSession_Jni(this.sessionID, ipaddr, "", "");
    		if(ret < 0) {
    			return false;
    		}
    	}
    	else if(transport instanceof ICatchUVCBulkTransport) {
    		// Bulk and SCSI transports both use the true flag with -1 for vendor, product and
    		// descriptor. Only the ISO branch passes false with real USB values.
    		ret = JCameraSession.prepareSession_Jni(this.sessionID, true, -1, -1, -1);
    		if(ret < 0) {
    			return false;
    		}
    	}
    	else if(transport instanceof ICatchUVCIsoTransport) {
    		ICatchUVCIsoTransport uvcTransport = (ICatchUVCIsoTransport) transport;
    		ret = JCameraSession.prepareSession_Jni(this.sessionID, false, uvcTransport.getVendorID(), uvcTransport.getProductID(), uvcTransport.getFileDescriptor());
    		if(ret < 0) {
    			return false;
    		}
    	}
    	else if(transport instanceof ICatchUsbScsiTransport) {
    		ret = JCameraSession.prepareSession_Jni(this.sessionID, true, -1, -1, -1);
    		if(ret < 0) {
    			return false;
    		}
    	}
    	else {
    		// A null transport fails every instanceof test and also ends up here.
    		throw new IchTransportException("Transport not supported ["+ transport +"]");
    	}
    	
        // Clients are built only after the native prepare has succeeded. Each one shares the
        // session id, and only the control client also receives the transport.
        this.infoClient = new ICatchCameraInfoImpl(this.sessionID);
        this.stateClient = new ICatchCameraStateImpl(this.sessionID);
        this.controlClient = new ICatchCameraControlImpl(this.sessionID, transport);
        this.propertyClient = new ICatchCameraPropertyImpl(this.sessionID);
        this.playbackClient = new ICatchCameraPlaybackImpl(this.sessionID);
        
        return true;
    }
    
    @Deprecated
    public int getSessionID() {
    	return this.sessionID;
    }
}
