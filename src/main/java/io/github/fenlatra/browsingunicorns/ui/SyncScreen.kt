/*
 * Compose screens for cross-device sync, built from the BrowserController passed in. The entry
 * composable picks the "off" or "on" view from controller.sync.enabled. The off view starts sync
 * or joins a group with a code from the ML Kit scanner or the text field. The on view reads
 * status, code, QR text and device list from controller.sync and routes its buttons to controller
 * methods. Local UI state (the typed code, whether the code is shown) lives in remember and is
 * lost when that view leaves composition.
 */
package io.github.fenlatra.browsingunicorns.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.github.fenlatra.browsingunicorns.BrowserController

/**
 * Cross-device sync. Off: turn on / join a sync group, either by scanning
 * the other device's QR code or by typing its code. On: show this device's code + QR to join
 * another one, see the other devices and their open tabs, sync now, turn off.
 */
@Composable
fun SyncScreen(controller: BrowserController) {
    // The header stays fixed while only the inner column scrolls.
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Header(controller, "Sync")
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Which view appears depends on controller.sync.enabled when this composes.
            if (controller.sync.enabled) SyncOn(controller) else SyncOff(controller)
        }
    }
}

@Composable
private fun SyncOff(controller: BrowserController) {
    val context = LocalContext.current
    // Plain remember, not rememberSaveable, so a half-typed code is dropped on configuration
    // change or when this view leaves composition.
    var joinCode by remember { mutableStateOf("") }
    Text(
        "Sync bookmarks, history, open tabs and settings with your other devices. " +
            "Everything is encrypted on the device: the relay cannot read it.",
    )
    Button(onClick = controller::syncTurnOn) { Text("Turn on sync") }
    HorizontalDivider()
    Text("Already on another device? Scan its QR code (Sync › Add a device) or type its code.")
    // A fresh scanner client limited to QR codes is built on every tap.
    OutlinedButton(onClick = {
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        GmsBarcodeScanning.getClient(context, options)
            .startScan()
            .addOnSuccessListener { result -> result.rawValue?.let(controller::syncJoin) }
            .addOnFailureListener {
                // Any scanner failure is reported through controller.message, pointing the user to
                // the text field.
                controller.message = "Scanner unavailable: type the code instead."
            }
    }) { Text("Scan a QR code") }
    OutlinedTextField(
        value = joinCode,
        onValueChange = { joinCode = it },
        modifier = Modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.bodyMedium
            .copy(fontFamily = FontFamily.Monospace),
        placeholder = { Text("Sync code") },
    )
    // A blank entry, such as only spaces, keeps the button disabled, but any other entry is passed
    // as typed, without trimming.
    Button(onClick = { controller.syncJoin(joinCode) }, enabled = joinCode.isNotBlank()) {
        Text("Join with this code")
    }
}

@Composable
private fun SyncOn(controller: BrowserController) {
    val sync = controller.sync
    // This is in whole seconds, matching the values from lastSyncAt and updatedAt that are
    // converted with toLong and passed with it to ago.
    val now = System.currentTimeMillis() / 1000L
    // Starts false each time this view enters composition, so the secret code is hidden until
    // asked for.
    var showCode by remember { mutableStateOf(false) }
    val context = LocalContext.current

    Text("This device: ${sync.deviceName ?: ""}")
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The status is chosen in priority order: an active sync first, then an error, then the
        // last sync time, then never synced.
        if (controller.syncing) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
            Text("Syncing…")
        } else if (sync.lastError != null) {
            Text(sync.lastError!!, color = MaterialTheme.colorScheme.error)
        } else if (sync.lastSyncAt != null) {
            Text("Synced ${ago(now, sync.lastSyncAt!!.toLong())}.")
        } else {
            Text("Not synced yet.")
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Disabled while controller.syncing is true, so this button cannot start a second sync
        // during one.
        Button(onClick = controller::syncNow, enabled = !controller.syncing) { Text("Sync now") }
        OutlinedButton(onClick = controller::syncTurnOff) { Text("Turn off") }
    }

    HorizontalDivider()
    Text("Add a device", style = MaterialTheme.typography.titleMedium)
    Text(
        "On the other device, choose \"Join\" and scan this QR code or type the code. " +
            "Keep it secret: it gives access to your data.",
    )
    if (!showCode) {
        OutlinedButton(onClick = { showCode = true }) { Text("Show my code") }
    } else {
        // The QR image appears only when qrText is non-null, while the code text shows either way,
        // as empty text if code is null.
        sync.qrText?.let { QrCode(it) }
        SelectionContainer { Text(sync.code ?: "", fontFamily = FontFamily.Monospace) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A null code copies an empty string.
            TextButton(onClick = { copy(context, sync.code ?: "") }) { Text("Copy") }
            TextButton(onClick = { showCode = false }) { Text("Hide") }
        }
    }

    HorizontalDivider()
    Text("Other devices", style = MaterialTheme.typography.titleMedium)
    // With an empty list only this line shows, because the loop below draws nothing.
    if (sync.devices.isEmpty()) Text("None yet.")
    sync.devices.forEach { device ->
        Text(
            "${device.name} · ${device.tabs.size} tabs · ${ago(now, device.updatedAt.toLong())}",
            style = MaterialTheme.typography.titleSmall,
        )
        // Each tab row passes its URL to controller.open with true as the second argument.
        device.tabs.forEach { tab ->
            PageRow(tab.title, tab.url, onClick = { controller.open(tab.url, true) })
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/** Renders the text as a QR code bitmap with ZXing. */
@Composable
private fun QrCode(text: String) {
    // Keyed on text, so the bitmap is rebuilt only when the QR text changes: 512 × 512 means
    // 262,144 setPixel calls.
    val bitmap = remember(text) {
        val size = 512
        // ZXing returns a BitMatrix scaled to the requested 512 by 512 size.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also { bmp ->
            for (x in 0 until size) for (y in 0 until size) {
                // A set matrix cell becomes a black pixel and a clear cell a white one.
                bmp.setPixel(x, y, if (matrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
            }
        }
    }
    // The 512-pixel bitmap is drawn scaled into a 240 dp square.
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = "Sync QR code",
        modifier = Modifier.size(240.dp),
    )
}

/**
 * Puts the sync code on the system clipboard as plain text.
 */
private fun copy(context: Context, text: String) {
    // The ?. call below makes this a no-op if the service lookup returns null.
    val clipboard = context.getSystemService(ClipboardManager::class.java)
    clipboard?.setPrimaryClip(ClipData.newPlainText("browsingUnicorns sync code", text))
}
