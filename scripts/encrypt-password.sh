#!/usr/bin/env bash
# Encrypts a password for the settings files: RSA/ECB/PKCS1Padding with the public key, in chunks
# of at most 53 bytes (one 64-byte block each for a 512-bit key), then Base64 of all blocks.
# Usage: scripts/encrypt-password.sh PASSWORD [PUBLIC_PEM]
set -euo pipefail
pass=${1?usage: encrypt-password.sh PASSWORD [PUBLIC_PEM]}
pub=${2:-$(dirname "$0")/../010_decryptor/src/main/resources/key/public.pem}
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
printf '%s' "$pass" | split -b 53 -a 4 - "$tmp/part."
for p in "$tmp"/part.*; do
  openssl pkeyutl -encrypt -pubin -inkey "$pub" -pkeyopt rsa_padding_mode:pkcs1 -in "$p"
done | base64 -w0
echo
