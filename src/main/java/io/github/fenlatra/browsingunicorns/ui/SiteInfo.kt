/*
 * Shows a dialog describing a page's connection security and, when available, its TLS certificate.
 * SiteInfoDialog picks one of three states from the secure flag and the certificate, and only the
 * secure-with-certificate state calls CertificateRows. CertificateRows formats names with name and
 * byte values with hex, then emits each label and value through Row as stacked text. Fields that
 * need an X509Certificate appear only on API 29 and later.
 */
package io.github.fenlatra.browsingunicorns.ui

import android.net.http.SslCertificate
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.text.DateFormat

/**
 * Both the Close button and a dismiss request call onDismiss, so the caller decides when the
 * dialog is hidden.
 */
@Composable
fun SiteInfoDialog(
    host: String,
    secure: Boolean,
    certificate: SslCertificate?,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss, content = siteInfoCloseLabel)
        },
        title = { Text(host) },
        text = {
            SelectionContainer {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The secure flag is checked before the certificate, so an insecure connection
                    // never shows certificate details, even when a certificate is passed.
                    if (!secure) {
                        Text(
                            "Connection is not secure: what you send or see can be read on the way.",
                            color = MaterialTheme.colorScheme.error
                        )
                    } else if (certificate == null) {
                        Text("Connection is secure (HTTPS). Certificate not available yet.")
                    } else {
                        Text("Connection is secure (HTTPS).")
                        Spacer(Modifier.height(12.dp))
                        Text("Certificate", style = MaterialTheme.typography.titleSmall)
                        CertificateRows(certificate)
                    }
                }
            }
        }
    )
}

@Composable
private fun CertificateRows(c: SslCertificate) {
    // Formats the date in MEDIUM style and the time in SHORT style, using the default locale.
    val df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

    Row("Issued to", name(c.issuedTo))
    Row("Issued by", name(c.issuedBy))

    // Subject alternative names (the hostnames the certificate is valid for)
    val sans: List<String>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Keeps only X.509 GeneralName entries of type 2 (dNSName), whose second element is the
        // name string. An empty result becomes null, so no row is shown.
        c.x509Certificate?.subjectAlternativeNames
            ?.filter { it.getOrNull(0) == 2 }
            ?.mapNotNull { it.getOrNull(1) as? String }
            ?.takeIf { it.isNotEmpty() }
    } else null
    if (sans != null) Row("Covers", sans.joinToString(", "))

    c.validNotBeforeDate?.let { Row("Valid from", df.format(it)) }
    c.validNotAfterDate?.let { Row("Valid until", df.format(it)) }

    // Serial number and fingerprint of the underlying X.509 certificate
    // (API 29+; older releases only expose the subject names above).
    val x509: X509Certificate? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) c.x509Certificate else null
    if (x509 != null) {
        // BigInteger.toByteArray returns two's-complement bytes, so a serial number of 128 shows
        // as 00:80.
        Row("Serial number", hex(x509.serialNumber.toByteArray()))
        // The fingerprint is computed over the DER encoding of the whole certificate.
        val sha256 = MessageDigest.getInstance("SHA-256").digest(x509.encoded)
        Row("SHA-256", hex(sha256))
    }
}

@Composable
private fun Row(label: String, value: String) {
    Spacer(Modifier.height(6.dp))
    Text(
        label,
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
    Text(value, style = MaterialTheme.typography.bodyMedium)
}

/**
 * Prefers "CN (O)", for example "a.test (Test Org)". It drops O when O is empty or equal to CN,
 * and falls back to the full DN string when both are empty.
 */
private fun name(dn: SslCertificate.DName): String {
    val cn = dn.cName.orEmpty()
    val o = dn.oName.orEmpty()
    return when {
        cn.isNotEmpty() && o.isNotEmpty() && o != cn -> "$cn ($o)"
        cn.isNotEmpty() -> cn
        o.isNotEmpty() -> o
        else -> dn.dName.orEmpty()
    }
}

/**
 * Writes each byte as two uppercase hex digits joined by colons, so the bytes 10 and -1 give
 * 0A:FF.
 */
private fun hex(bytes: ByteArray): String =
    bytes.joinToString(":") { "%02X".format(it) }

/**
 * Same text as shieldCloseLabel but separate; editing one leaves the other unchanged.
 */
internal val siteInfoCloseLabel: @Composable RowScope.() -> Unit = { Text("Close") }
