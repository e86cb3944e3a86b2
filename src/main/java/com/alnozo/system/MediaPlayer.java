package com.alnozo.system;

import android.content.Context;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.utils.LanguageUtil;

public class MediaPlayer
{
    private static android.media.MediaPlayer m_mediaPlayer = null;
    private static boolean m_is_play_wifi_etc = false;
    private static int m_play_wifi_etc_res_id = 0;
    
    public static final int WIFI_HELP_SOUND_READY = 0;
    public static final int WIFI_HELP_SOUND_ROUTER = 1;
    public static final int WIFI_HELP_SOUND_CONFIGURE = 2;
    public static final int WIFI_HELP_SOUND_REGISTER = 3;
    public static final int WIFI_HELP_SOUND_COMPLETE = 4;
    public static final int WIFI_HELP_SOUND_CONNECTPOWER = 5;
    public static final int WIFI_HELP_SOUND_ADDINGCAMERA = 6;
    
    public static final int DEFEND_ON_SOUND = 0;
    public static final int DEFEND_OFF_SOUND = 1;
    
    public static void play(int res_id)
    {
        Context ctx = Global.m_ctx;
        
        if(m_mediaPlayer != null)
        {
            m_mediaPlayer.stop();
            m_mediaPlayer.reset();
        }
        m_mediaPlayer = android.media.MediaPlayer.create(ctx, res_id);
        // create() returns null when the resource cannot be played
        if(m_mediaPlayer != null)
        {
            m_mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(android.media.MediaPlayer mp)
                {
                    m_is_play_wifi_etc = false;
                }
            });
            m_mediaPlayer.start();
        }
    }
    
    public static void play()
    {
        if(m_is_play_wifi_etc == true)
        {
            return;
        }
        
        if(Config.m_alarm_sound_res_id != 0)
        {
            play(Config.m_alarm_sound_res_id);
        }
    }
    
    public static void playWiFiEtc(int status)
    {
        boolean ch = LanguageUtil.getSavedLocale().toString().contains("zh");
        
        int res_id;
        m_play_wifi_etc_res_id = status;
        m_is_play_wifi_etc = true;
        
        if(ch == true)
        {
            switch(m_play_wifi_etc_res_id)
            {
                case WIFI_HELP_SOUND_READY:
                    res_id = R.raw.wifi_ready;
                    break;
                
                case WIFI_HELP_SOUND_ROUTER:
                    res_id = R.raw.wifi_router;
                    break;
                
                case WIFI_HELP_SOUND_CONFIGURE:
                    res_id = R.raw.wifi_configure;
                    break;
                
                case WIFI_HELP_SOUND_REGISTER:
                    res_id = R.raw.wifi_register;
                    break;
                
                case WIFI_HELP_SOUND_COMPLETE:
                    res_id = R.raw.wifi_complete;
                    break;
                
                case WIFI_HELP_SOUND_CONNECTPOWER:
                    res_id = R.raw.wifi_connectpower_ch;
                    break;
                
                case WIFI_HELP_SOUND_ADDINGCAMERA:
                    res_id = R.raw.wifi_deviceadding_ch;
                    break;
                
                default:
                    res_id = R.raw.wifi_complete;
                    break;
            }
        }
        else
        {
            switch(m_play_wifi_etc_res_id)
            {
                case WIFI_HELP_SOUND_READY:
                    res_id = R.raw.wifi_ready_en;
                    break;
                
                case WIFI_HELP_SOUND_ROUTER:
                    res_id = R.raw.wifi_router_en;
                    break;
                
                case WIFI_HELP_SOUND_CONFIGURE:
                    res_id = R.raw.wifi_configure_en;
                    break;
                
                case WIFI_HELP_SOUND_REGISTER:
                    res_id = R.raw.wifi_register_en;
                    break;
                
                case WIFI_HELP_SOUND_COMPLETE:
                    res_id = R.raw.wifi_complete_en;
                    break;
                
                case WIFI_HELP_SOUND_CONNECTPOWER:
                    res_id = R.raw.wifi_connectpower_en;
                    break;
                
                case WIFI_HELP_SOUND_ADDINGCAMERA:
                    res_id = R.raw.wifi_deviceadding_en;
                    break;
                
                default:
                    res_id = R.raw.wifi_complete_en;
                    break;
            }
        }
        
        play(res_id);
    }
    
    public static void playDefend(int defend_status)
    {
        boolean ch = LanguageUtil.getSavedLocale().toString().contains("zh");
        
        int res_id;
        if(ch == true)
        {
            switch(defend_status)
            {
                case DEFEND_ON_SOUND:
                    res_id = R.raw.defendsuccess_ch;
                    break;
                
                case DEFEND_OFF_SOUND:
                    res_id = R.raw.disarmsuccess_ch;
                    break;
                
                default:
                    res_id = defend_status;
                    break;
            }
        }
        else
        {
            switch(defend_status)
            {
                case DEFEND_ON_SOUND:
                    res_id = R.raw.defendsuccess_en;
                    break;
                
                case DEFEND_OFF_SOUND:
                    res_id = R.raw.disarmsuccess_en;
                    break;
                
                default:
                    res_id = defend_status;
                    break;
            }
        }
        
        play(res_id);
    }
    
    public static void stop()
    {
        if(m_mediaPlayer == null)
        {
            return;
        }
        
        m_mediaPlayer.stop();
        m_mediaPlayer.reset();
        m_is_play_wifi_etc = false;
    }
    
    public static void resetPlayWifiEtcStatus()
    {
        m_is_play_wifi_etc = false;
    }
}
