package com.melvilia.mobhelper.pro.upload;

public class UploadParams {
}
