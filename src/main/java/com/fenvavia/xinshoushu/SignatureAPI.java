/*
 * Holds one signing session. Callers register data objects and signature objects while
 * uncommitted, call commit(), open a mass or single input dialog for a data_type, feed results in
 * through setData, and finally build an upload datagram. signatureObjs, dataObjs, strokeGroups and
 * selectedSignature are the shared state: reset() clears them and reopens registration, while
 * restoreBusiness reloads them from BufferStore and marks the session committed. The dialogShown
 * flag keeps the show methods from opening another dialog until lockOSRequest(false) releases it.
 * Several public methods rethrow checked exceptions unchecked through sneakyThrow.
 */
package com.fenvavia.xinshoushu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.SparseArray;

import com.fenvavia.xinshoushu.Interface.ISingleInputApi;
import com.fenvavia.xinshoushu.Interface.OnSignatureResultListener;
import com.fenvavia.xinshoushu.Interface.SignatureAPIInterface;
import com.fenvavia.xinshoushu.beans.DataObj;
import com.fenvavia.xinshoushu.beans.DeviceInfo;
import com.fenvavia.xinshoushu.beans.MassSignatureDialog;
import com.fenvavia.xinshoushu.beans.SessionVariables;
import com.fenvavia.xinshoushu.beans.SignatureDialog;
import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.storage.BufferStore;
import com.fenvavia.xinshoushu.exceptions.BadFormatException;
import com.fenvavia.xinshoushu.exceptions.ChainedException;
import com.fenvavia.xinshoushu.exceptions.WrappedException;
import com.fenvavia.xinshoushu.exceptions.WrongDataTypeException;
import com.fenvavia.xinshoushu.resources.SkinResources;
import com.fenvavia.xinshoushu.signview.BitmapSpan;
import com.fenvavia.xinshoushu.utils.EncryptEngine;
import com.fenvavia.xinshoushu.utils.Util;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class SignatureAPI implements SignatureAPIInterface{

   /**
    * The add methods keep at most one entry per data_type, replacing a match in place so list
    * order is kept; restoreBusiness appends without that check.
    */
   ArrayList<SignatureObj> signatureObjs = new ArrayList<SignatureObj>();

   /**
    * Non-signature values, kept one per data_type by addDataObj with the same replace-in-place
    * rule; mData holds the value set later by setData.
    */
   ArrayList<DataObj> dataObjs = new ArrayList<DataObj>();
   /**
    * Used for BufferStore access and to build dialogs; setContext replaces it only with a non-null
    * value.
    */
   Context context;

   /**
    * Base size of the dialogs' buttons. The constructor turns it into buttonWidth and buttonHeight
    * through scaleForScreen. The ratio is 4:1.
    */
   private static final int baseButtonWidth = 144;
   private static final int baseButtonHeight = 36;
   
    /**
     * Set after a dialog is shown and cleared only through lockOSRequest(false); while it is true,
     * both show methods return without doing anything.
     */
    boolean dialogShown = false;
    /**
     * Separates setup from use. While it is true, the add methods throw RuntimeException; while it
     * is false, the show methods throw WrappedException. commit() and a successful restoreBusiness
     * set it, and reset() clears it.
     */
    private boolean committed = false;

   SkinResources signatureEngine;
   /**
    * Starts as the engine's configured tid, can be overwritten by setTID or by restored session
    * variables, and is passed into the upload datagram.
    */
   String tid;
   MassSignatureDialog massDialog;
   ISingleInputApi singleDialog;
   private DeviceInfo deviceInfo;

   /**
    * A non-null id decides whether saveBuffer starts the background save.
    */
   String businessSessionId;
   String businessSessionKey;
   OnSignatureResultListener resultListener;

   /**
    * Stroke spans keyed by data_type and passed to the mass dialog for that type, or null when
    * none are stored; cleared by reset and restoreBusiness.
    */
   SparseArray<BitmapSpan[]> strokeGroups = new SparseArray<BitmapSpan[]>();
   /**
    * The entry the current dialog works on; the show methods reset it to null and then look it up
    * again on every call.
    */
   SignatureObj selectedSignature;

   private int buttonWidth;
   private int buttonHeight;
    /**
     * Animation resource id applied to each dialog before it is shown; 0 unless setDialogAnimation
     * is called.
     */
    private int dialogAnimation = 0;

   /**
    * Device info and the engine for configFileName are loaded here, and the button sizes are
    * computed only here, so they keep the scale found at construction.
    */
   public SignatureAPI(Context context, String configFileName)
   {
      this.context = context;

      this.deviceInfo = DeviceInfo.getDeviceInfo(context);

      this.signatureEngine = SkinResources.getInstance(context, configFileName);
      this.tid = this.signatureEngine.getSignTid();

      this.buttonWidth = this.signatureEngine.scaleForScreen(baseButtonWidth);
      this.buttonHeight = this.signatureEngine.scaleForScreen(baseButtonHeight);
   }

   // Saves the buffer in the background when a business session is set, otherwise reports failure
   void saveBuffer()
   {
      if (this.businessSessionId != null) {
         // The task receives this instance and runs on a new thread, so this method returns at
         // once.
         new Thread(new BufferSaveTask(this)).start();
      }
      else if (this.resultListener != null) {
         // Without a session id the listener hears of the failure on the calling thread; with no
         // listener, nothing happens.
         this.resultListener.onBufferSaved(false);
      }
   }

   void setSingleInputDialog(ISingleInputApi dialog)
   {
      this.singleDialog = dialog;
   }

   void setMassInputDialog(MassSignatureDialog dialog)
   {
      this.massDialog = dialog;
   }

   // false releases dialogShown, so the next show call can open a dialog
   void lockOSRequest(boolean lock)
   {
      this.dialogShown = lock;
   }

   /**
    * Validates the type, then replaces the first entry with the same data_type or appends. For
    * example, adding type 12 twice leaves one entry that holds the second object, while type 20 or
    * 49 throws WrongDataTypeException.
    */
   public void addDataObj(DataObj dataObj) throws WrongDataTypeException
   {
      // Registration is closed after commit(); this error is unchecked, unlike the type error
      // below.
      if (this.committed){
         throw new RuntimeException("api is already initialized. call after reset()");
      }

      // accepted data types: 10..19 and 50..59 (attachments)
      if ((dataObj.data_type > 9 && dataObj.data_type < 20) || (dataObj.data_type > 49 && dataObj.data_type < 60))
      {
         for (int i = 0; i < this.dataObjs.size(); i++)
         {
            DataObj existing = this.dataObjs.get(i);

            if (existing.data_type == dataObj.data_type)
            {
               this.dataObjs.set(i, dataObj);
               return;
            }
         }

         this.dataObjs.add(dataObj);
      }
      else {
         throw new WrongDataTypeException("data_type:" + dataObj.data_type + " not supported");
      }
   }

   /**
    * Registers a mass-type entry. A matching data_type is replaced by a fresh SignatureObj, so any
    * signature already captured for that type is dropped.
    */
   public void addSignatureObj(int data_type, String commitment) throws WrongDataTypeException
   {
      if (this.committed){
         throw new RuntimeException("api is already initialized. call after reset()");
      }

      // Which types are valid is decided by the engine's configuration, not by a fixed range.
      if (this.signatureEngine.isMassType(data_type))
      {
         SignatureObj newObj = null;

         for (int i = 0; i < this.signatureObjs.size(); i++)
         {
            SignatureObj existing = this.signatureObjs.get(i);

            if (existing.data_type == data_type)
            {
               newObj = new SignatureObj(data_type, commitment);
               this.signatureObjs.set(i, newObj);
               return;
            }
         }

         newObj = new SignatureObj(data_type, commitment);
         this.signatureObjs.add(newObj);
      } else {
         throw new WrongDataTypeException("data_type:" + data_type + " not supported");
      }
   }

   /**
    * Registers a single-type entry together with its output image size; it follows the same
    * match-or-append rule as the mass variant.
    */
   public void addSignatureObj(int data_type, String commitment, int width, int height) throws WrongDataTypeException
   {
      if (this.committed){
         throw new RuntimeException("api is already initialized. call after reset()");
      }

      if (this.signatureEngine.isSingleType(data_type))
      {
         // The string is the dialog's title (no enlarged span); the size is the signature image's.
         SignatureObj newObj = new SignatureObj(data_type, commitment, -1, -1);
         newObj.single_width = width;
         newObj.single_height = height;

         for (int i = 0; i < this.signatureObjs.size(); i++)
         {
            SignatureObj existing = this.signatureObjs.get(i);

            if (existing.data_type == data_type)
            {
               this.signatureObjs.set(i, newObj);
               return;
            }
         }

         this.signatureObjs.add(newObj);
      }
      else {
         throw new WrongDataTypeException("data_type:" + data_type + " not supported");
      }
   }

    /**
     * Stores a caller-built object as given when its data_type is within 20..39 inclusive. For
     * example, type 25 with a null commitment throws BadFormatException unless the engine counts
     * 25 as a single type. A null signatureEngine leads to the type error as well.
     */
    @Override
    public void addSignatureObj(SignatureObj obj) throws BadFormatException, WrongDataTypeException {
        if (this.committed){
            throw new RuntimeException("api is already initialized. call after reset()");
        }
        if(null!=signatureEngine && (obj.data_type>=20 && obj.data_type<=39)) {

            if(!this.signatureEngine.isSingleType(obj.data_type)) {
               if( null==obj.commitment )
               {
                  throw new BadFormatException("could not add multi-sign object, please set commitment first.");
               }
            }
            for (int i = 0; i < this.signatureObjs.size(); i++) {
                SignatureObj existing = this.signatureObjs.get(i);
                if (existing.data_type == obj.data_type) {
                    this.signatureObjs.set(i, obj);
                    return;
                }
            }
            this.signatureObjs.add(obj);
        }
        else
        {
            throw new WrongDataTypeException(String.format("obj.data_type=%d is illigal, expect value ∈ [20,39]",obj.data_type));
        }
    }

   /**
    * Only flips the flag; the registered objects are not checked here.
    */
   public void commit() {
      this.committed = true;
   }

   public boolean deleteBusinessSession(String businessID)
   {
      // Both delete methods use the shared BufferStore for this context and return the store's own
      // result.
      BufferStore store = BufferStore.getInstance(this.context);

      return store.deleteSession(businessID);
   }

   public boolean deleteBusinessSessionWithSub(String businessID)
   {
      BufferStore store = BufferStore.getInstance(this.context);

      return store.deleteSessionWithSub(businessID);
   }

   /**
    * The list holds the DataObj entries themselves, not ids, for types 50..59 in list order; they
    * are the same objects this instance keeps.
    */
   public ArrayList getAttachmentIDs()
   {
      ArrayList ids = new ArrayList();

      for (int i = 0; i < this.dataObjs.size(); i++)
      {
         DataObj data = this.dataObjs.get(i);

         if (data.data_type > 49 && data.data_type < 60)
         {
            ids.add(data);
         }
      }

      return ids;
   }

   /**
    * Uses the first entry of data_type. It returns an immutable ARGB_8888 copy of the captured
    * Bitmap, or else a bitmap decoded from signature_b64. It returns null when neither is set or
    * no entry matches.
    */
   public Bitmap getSignatureBitmap(int data_type)
   {
      for (int i = 0; i < this.signatureObjs.size(); i++)
      {
         SignatureObj sig = this.signatureObjs.get(i);
         if (sig.data_type == data_type)
         {
            Bitmap bmp;

            if (sig.signature == null)
            {
               if (sig.signature_b64 == null)
               {
                  return null;
               }

               byte[] bytes = Base64.decode(sig.signature_b64, Base64.DEFAULT);

               bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
            }
            else
            {
               // Because a copy is returned, changes to the result don't reach the stored
               // signature bitmap.
               bmp = sig.signature.copy(Bitmap.Config.ARGB_8888, false);
            }

            return bmp;
         }
      }

      return null;
   }

   public ArrayList getSignatureIDs()
   {
      // ArrayList.clone is shallow: the list is new, but its SignatureObj elements are the live
      // ones.
      return (ArrayList)this.signatureObjs.clone();
   }

   /**
    * Every required signature must have either a Bitmap or a Base64 form, and every required data
    * value must be set, before Util builds the datagram. Any failure, checked ones included,
    * leaves through sneakyThrow unchecked.
    */
   public String getUploadDataGram() {
      String result;
      try {
         for (SignatureObj sig : this.signatureObjs) {
            if ((sig.signature == null) && (sig.signature_b64 == null) && (sig.nessesary)) {
               throw new ChainedException("signature not generated in SignatureObj : data_type=" + sig.data_type);
            }
         }

         for (DataObj data : this.dataObjs) {
            if ((data.mData == null) && (data.nessesary)) {
               throw new ChainedException("please attach " + data.name);
            }
         }

         result = Util.getUploadDataGram(this.context, this.signatureEngine, this.signatureObjs, this.dataObjs, this.tid, this.deviceInfo);
      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }

      return result;
   }

   /**
    * Only the Bitmap field counts here, so a required signature held only as signature_b64 makes
    * this false, even though the datagram check accepts it.
    */
   public boolean isReadyToUpload()
   {
      for (SignatureObj sig : this.signatureObjs) {
         if ((sig.signature == null) && (sig.nessesary)) {
            return false;
         }

      }

      for (DataObj data : this.dataObjs) {
         if ((data.mData == null) && (data.nessesary)) {
            return false;
         }

      }

      return true;
   }

   /**
    * Drops all entries, strokes and the selection, clears the engine's bitmap and user data, and
    * reopens registration. tid, the listener, the session id and dialogShown are kept.
    */
   public void reset()
   {
      this.committed = false;
      this.dataObjs.clear();
      this.signatureObjs.clear();
      this.strokeGroups.clear();

      this.selectedSignature = null;
      this.signatureEngine.setBitmap(null);
      this.signatureEngine.setUserData(null);
   }

   /**
    * Signature records are decrypted with key and parsed as SignatureObj JSON, extras are parsed
    * as plain JSON, and the first variables record restores tid and pen color. Null arguments or a
    * missing signature record set return false with state untouched. An exception after clearing
    * returns false, with the lists holding whatever was read so far.
    */
   public boolean restoreBusiness(String businessID, String key)
   {
      boolean result;
      try
      {
         result = false;

         if ((businessID == null) || (key == null)) {
            return false;
         }
         BufferStore store = BufferStore.getInstance(this.context);
         Gson gson = new Gson();

         // Record keys are businessID plus a suffix; for example, id "abc" reads "abc_signature",
         // "abc_extras" and "abc_variables".
         byte[][] serials = store.readRecords(businessID + "_signature");
         if (serials == null)
         {
            return false;
         }

         // Clearing waits until signature records are found, so a missing session leaves the
         // current state alone.
         this.signatureObjs.clear();
         this.dataObjs.clear();
         this.strokeGroups.clear();

         this.selectedSignature = null;
         this.signatureEngine.setBitmap(null);
         this.signatureEngine.setUserData(null);

         for (int i = 0; i < serials.length; i++)
         {
            // Both key.getBytes() and new String use the platform default charset.
            String s = new String(EncryptEngine.bjcaDecrypt(serials[i], key.getBytes()));

            SignatureObj obj = gson.fromJson(s, SignatureObj.class);
            this.signatureObjs.add(obj);
         }

         serials = store.readRecords(businessID + "_extras");

         // Extras are optional: a null record set gives zero passes. These records are not
         // decrypted.
         for (int i = 0; i < (serials == null ? 0 : serials.length); i++)
         {
            String s = new String(serials[i]);

            DataObj obj = gson.fromJson(s, DataObj.class);
            this.dataObjs.add(obj);
         }

         serials = store.readRecords(businessID + "_variables");

         if (serials != null)
         {
            // Only the first variables record is read.
            String s = new String(serials[0]);

            SessionVariables variables = gson.fromJson(s, SessionVariables.class);

            this.tid = variables.tid;
            // The stored engineState is applied as the pen color.
            this.signatureEngine.setColor(variables.engineState);
         }

         // A restored session counts as committed, so dialogs can open without calling commit().
         this.committed = true;

         return true;
      }
      catch (Exception ex) {
         ex.printStackTrace();
         result = false;
      }
      return result;
   }

   public void setBusinessSessionID(String sessionID, String sessionKey) {
      this.businessSessionId = sessionID;
      this.businessSessionKey = sessionKey;
   }

   public void setContext(Context ctx)
   {
      if (ctx != null)
         this.context = ctx;
   }

   /**
    * A Bitmap for a mass data_type goes to that signature entry. Anything else must be a String,
    * which becomes mData of the DataObj with that type. For example, a Bitmap for a non-mass type
    * falls through to the String check and fails with its class name. Every error is rethrown
    * unchecked.
    */
   public void setData(int data_type, Object data)
   {
      try {
         if ((data instanceof Bitmap) && this.signatureEngine.isMassType(data_type))
         {
            for (SignatureObj sobj : this.signatureObjs) {
               if (sobj.data_type == data_type)
               {
                  if ((data instanceof Bitmap)) {
                     sobj.signature = ((Bitmap)data);
                  }
                  else if ((data instanceof String)) {
                     sobj.signature_b64 = ((String)data);
                  }
                  return;
               }
            }
            // Reached when the type is mass but no signature entry was registered for it.
            throw new WrongDataTypeException("data type not found in config:" + data_type);
         }

         if (!(data instanceof String)) {
            throw new WrongDataTypeException("data class:" + (data == null ? "null"
                  : data.getClass().toString() + ",not supported."));
         }

         for (DataObj obj : this.dataObjs) {
            if (obj.data_type == data_type)
            {
               obj.mData = ((String)data);
               return;
            }
         }

         throw new WrongDataTypeException("data type not found in config:" + data_type);
      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }
   }

    @Override
    public void setDialogAnimation(int rid) {
        this.dialogAnimation = rid;
    }

    public void setOnSignatureResultListener(OnSignatureResultListener listener)
   {
      this.resultListener = listener;
   }

   public void setPenColor(int color)
   {
      this.signatureEngine.setColor(color);
   }

   public void setTID(String tid)
   {
      this.tid = tid;
   }

   /**
    * Dispatches on the engine's type configuration; a data_type that is neither mass nor single is
    * ignored without error.
    */
   public synchronized void showInputDialog(int data_type)
         throws WrongDataTypeException, WrappedException
   {
      if (this.signatureEngine.isMassType(data_type))
      {
         showMassInputDialog(data_type);
      }
      else if (this.signatureEngine.isSingleType(data_type)) {
         showSingleInputDialog(data_type);
      }
   }

   /**
    * Requires commit(). When no dialog is open, it picks the first entry of data_type, builds a
    * new mass dialog with that type's stored strokes, shows it and sets dialogShown. The confirm
    * listener is attached after show is called.
    */
   public synchronized void showMassInputDialog(int data_type)
         throws WrongDataTypeException, WrappedException
   {
      if (!this.committed) {
         throw new WrappedException("call commit() first");
      }
      if (!this.dialogShown)
      {
         this.selectedSignature = null;

         for (SignatureObj obj : this.signatureObjs) {
            if (obj.data_type == data_type)
            {
               this.selectedSignature = obj;
               break;
            }

         }

         // Checked only after the loop, so an unknown type throws while dialogShown stays false.
         if (this.selectedSignature == null) {
            throw new WrongDataTypeException("data_type:" + data_type + " not found");
         }
         this.massDialog = new MassSignatureDialog(this.context, this.selectedSignature, this.signatureEngine, 
               this.strokeGroups.get(data_type), 
               this.buttonWidth, this.buttonHeight);

          this.massDialog.setAnimation(dialogAnimation);
          this.massDialog.showSignatureDialog();
         this.massDialog.setOnConfirmListener(new DoodleConfirmListener(this));

         this.dialogShown = true;
      }
   }

   /**
    * Follows the same flow as the mass variant, but a customSignature on the entry is used as the
    * dialog instead of a new SignatureDialog. Errors, the commit check included, are rethrown
    * unchecked, so no checked exceptions are declared.
    */
   public synchronized void showSingleInputDialog(int data_type)
   {
      try {
         if (!this.committed) {
            throw new WrappedException("call commit() first");
         }
         if (!this.dialogShown)
         {
            this.selectedSignature = null;

            for (SignatureObj obj : this.signatureObjs) {
               if (obj.data_type == data_type)
               {
                  this.selectedSignature = obj;
                  break;
               }

            }

            if (this.selectedSignature == null) {
               throw new WrongDataTypeException("data_type:" + data_type + " not found");
            }

            if(null!=selectedSignature.customSignature)
            {
               singleDialog = selectedSignature.customSignature;
            }else {
               this.singleDialog = new SignatureDialog(this.context, this.selectedSignature,
                       this.signatureEngine, this.buttonWidth, this.buttonHeight);
            }
            // The animation, show call and listener are applied to whichever dialog was chosen,
            // custom or built here.
            singleDialog.setAnimation(dialogAnimation);
            this.singleDialog.showSignatureDialog();
            this.singleDialog.setOnConfirmListener(new ScaledConfirmListener(this));
            this.dialogShown = true;
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows any throwable, checked ones included, without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast to T is erased at run time, so it never fails and the original
      // throwable propagates unchanged; the RuntimeException return type only lets callers write
      // throw sneakyThrow(ex).
      throw (T) thrown;
   }
}
